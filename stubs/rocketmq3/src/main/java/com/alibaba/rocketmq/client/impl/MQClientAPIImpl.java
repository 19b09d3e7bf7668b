/*
 * Stand-in for the RocketMQ 3.x client (com.alibaba.rocketmq): only what the plugins and a program
 * that sends in one JVM use.
 */
package com.alibaba.rocketmq.client.impl;

import com.alibaba.rocketmq.client.producer.SendCallback;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.protocol.header.SendMessageRequestHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends to an in-JVM broker: each topic keeps the messages sent to it, as a consumer receives them,
 * with the properties the request header carries.
 */
public class MQClientAPIImpl {
    private static final Map<String, List<MessageExt>> TOPICS = new ConcurrentHashMap<String, List<MessageExt>>();

    public SendResult sendMessage(String addr, String brokerName, Message msg, SendMessageRequestHeader requestHeader,
            long timeoutMillis, CommunicationMode communicationMode, SendCallback sendCallback) {
        MessageExt stored = new MessageExt();
        stored.setTopic(msg.getTopic());
        stored.setTags(msg.getTags());
        stored.setMsgId(UUID.randomUUID().toString());
        stored.getProperties().putAll(msg.getProperties());
        if (requestHeader.getProperties() != null) {
            for (String property : requestHeader.getProperties().split(String.valueOf((char) 2))) {
                String[] nameAndValue = property.split(String.valueOf((char) 1), 2);
                if (nameAndValue.length == 2) {
                    stored.getProperties().put(nameAndValue[0], nameAndValue[1]);
                }
            }
        }
        List<MessageExt> messages = TOPICS.get(msg.getTopic());
        if (messages == null) {
            TOPICS.putIfAbsent(msg.getTopic(), new ArrayList<MessageExt>());
            messages = TOPICS.get(msg.getTopic());
        }
        synchronized (messages) {
            messages.add(stored);
        }
        SendResult result = new SendResult();
        result.setSendStatus(SendStatus.SEND_OK);
        result.setMsgId(stored.getMsgId());
        if (sendCallback != null) {
            sendCallback.onSuccess(result);
        }
        return communicationMode == CommunicationMode.SYNC ? result : null;
    }

    /**
     * The messages sent to the topic so far.
     */
    public static List<MessageExt> received(String topic) {
        List<MessageExt> messages = TOPICS.get(topic);
        return messages == null ? new ArrayList<MessageExt>() : messages;
    }
}
