/*
 * Stand-in for the ONS client API (com.aliyun.openservices.ons.api): only what the plugins and a
 * program in one JVM use.
 */
package com.aliyun.openservices.ons.api;

public interface SendCallback {

    void onSuccess(SendResult sendResult);

    void onException(OnExceptionContext context);
}
