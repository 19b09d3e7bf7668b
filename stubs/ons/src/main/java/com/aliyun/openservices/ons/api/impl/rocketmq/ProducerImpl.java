/*
 * Stand-in for the ONS client API (com.aliyun.openservices.ons.api): only what the plugins and a
 * program in one JVM use.
 */
package com.aliyun.openservices.ons.api.impl.rocketmq;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.SendCallback;
import com.aliyun.openservices.ons.api.SendResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends to an in-JVM broker: each topic keeps the messages sent to it, as a consumer receives them.
 * An asynchronous send calls its callback before it returns.
 */
public class ProducerImpl implements Producer {
    private static final Map<String, List<Message>> TOPICS = new ConcurrentHashMap<String, List<Message>>();

    @Override
    public SendResult send(Message message) {
        return store(message);
    }

    @Override
    public void sendAsync(Message message, SendCallback sendCallback) {
        SendResult result = store(message);
        if (sendCallback != null) {
            sendCallback.onSuccess(result);
        }
    }

    @Override
    public void sendOneway(Message message) {
        store(message);
    }

    /**
     * The three sends are separate, as the client's are: none runs through another.
     */
    private SendResult store(Message message) {
        Message stored = new Message(message.getTopic(), message.getTag(), message.getBody());
        stored.setMsgID(UUID.randomUUID().toString());
        stored.getUserProperties().putAll(message.getUserProperties());
        List<Message> messages = TOPICS.get(message.getTopic());
        if (messages == null) {
            TOPICS.putIfAbsent(message.getTopic(), new ArrayList<Message>());
            messages = TOPICS.get(message.getTopic());
        }
        synchronized (messages) {
            messages.add(stored);
        }
        return new SendResult(message.getTopic(), stored.getMsgID());
    }

    /**
     * The messages sent to the topic so far.
     */
    public static List<Message> received(String topic) {
        List<Message> messages = TOPICS.get(topic);
        return messages == null ? new ArrayList<Message>() : messages;
    }
}
