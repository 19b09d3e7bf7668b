/*
 * Stand-in for the RocketMQ 3.x client (com.alibaba.rocketmq): only what the plugins and a program
 * that sends in one JVM use.
 */
package com.alibaba.rocketmq.client.producer;

public enum SendStatus {
    SEND_OK,
    FLUSH_DISK_TIMEOUT,
    FLUSH_SLAVE_TIMEOUT,
    SLAVE_NOT_AVAILABLE
}
