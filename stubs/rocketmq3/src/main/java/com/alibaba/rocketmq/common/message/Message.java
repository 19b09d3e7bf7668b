/*
 * Stand-in for the RocketMQ 3.x client (com.alibaba.rocketmq): only what the plugins and a program
 * that sends in one JVM use.
 */
package com.alibaba.rocketmq.common.message;

import java.util.HashMap;
import java.util.Map;

public class Message {
    private String topic;
    /**
     * Unlike RocketMQ, which stores tags as a property, this stub keeps them apart, so getProperty
     * never returns them.
     */
    private String tags;
    private byte[] body;
    private Map<String, String> properties = new HashMap<String, String>();

    public Message() {
    }

    public Message(String topic, String tags, byte[] body) {
        this.topic = topic;
        this.tags = tags;
        this.body = body;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public byte[] getBody() {
        return body;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void putUserProperty(String name, String value) {
        properties.put(name, value);
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
