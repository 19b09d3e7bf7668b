/*
 * Stand-in for the ONS client API (com.aliyun.openservices.ons.api): only what the plugins and a
 * program in one JVM use.
 */
package com.aliyun.openservices.ons.api;

public class SendResult {
    private final String topic;
    private final String messageId;

    public SendResult(String topic, String messageId) {
        this.topic = topic;
        this.messageId = messageId;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessageId() {
        return messageId;
    }
}
