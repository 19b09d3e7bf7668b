/*
 * Stand-in for the ONS client API (com.aliyun.openservices.ons.api): only what the plugins and a
 * program in one JVM use.
 */
package com.aliyun.openservices.ons.api;

public class OnExceptionContext {
    private final RuntimeException exception;

    public OnExceptionContext(RuntimeException exception) {
        this.exception = exception;
    }

    public RuntimeException getException() {
        return exception;
    }
}
