/*
 * Stand-in for the RocketMQ 3.x client (com.alibaba.rocketmq): only what the plugins and a program
 * that sends in one JVM use.
 */
package com.alibaba.rocketmq.client.consumer.listener;

import com.alibaba.rocketmq.common.message.MessageExt;

import java.util.List;

public interface MessageListenerConcurrently {

    ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs, ConsumeConcurrentlyContext context);
}
