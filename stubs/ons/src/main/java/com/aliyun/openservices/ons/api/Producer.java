/*
 * Stand-in for the ONS client API (com.aliyun.openservices.ons.api): only what the plugins and a
 * program in one JVM use.
 */
package com.aliyun.openservices.ons.api;

public interface Producer {

    SendResult send(Message message);

    void sendAsync(Message message, SendCallback sendCallback);

    void sendOneway(Message message);
}
