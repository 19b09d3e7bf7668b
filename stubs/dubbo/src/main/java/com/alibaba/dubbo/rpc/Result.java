/*
 * Stand-in for Dubbo 2.6 (com.alibaba.dubbo): only what the plugins use, and an in-JVM call through
 * a consumer and a provider filter chain.
 */
package com.alibaba.dubbo.rpc;

public class Result {
    private final Object value;

    public Result(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
