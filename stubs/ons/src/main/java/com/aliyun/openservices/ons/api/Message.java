/*
 * Stand-in for the ONS client API (com.aliyun.openservices.ons.api): only what the plugins and a
 * program in one JVM use.
 */
package com.aliyun.openservices.ons.api;

import java.util.Properties;

public class Message {
    private String topic;
    private String tag;
    private byte[] body;
    private String msgID;
    private final Properties userProperties = new Properties();

    /**
     * Topic, tag and body are fixed here, while the ONS client's Message also has setters for
     * them.
     */
    public Message(String topic, String tag, byte[] body) {
        this.topic = topic;
        this.tag = tag;
        this.body = body;
    }

    public String getTopic() {
        return topic;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getBody() {
        return body;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public Properties getUserProperties() {
        return userProperties;
    }

    public String getUserProperties(String key) {
        return userProperties.getProperty(key);
    }

    public void putUserProperties(String key, String value) {
        userProperties.setProperty(key, value);
    }
}
