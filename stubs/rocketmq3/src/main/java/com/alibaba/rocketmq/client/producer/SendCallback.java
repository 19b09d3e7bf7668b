/*
 * Stand-in for the RocketMQ 3.x client (com.alibaba.rocketmq): only what the plugins and a program
 * that sends in one JVM use.
 */
package com.alibaba.rocketmq.client.producer;

public interface SendCallback {

    void onSuccess(SendResult sendResult);

    void onException(Throwable e);
}
