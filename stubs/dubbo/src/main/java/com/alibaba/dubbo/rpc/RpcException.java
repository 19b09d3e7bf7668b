/*
 * Stand-in for Dubbo 2.6 (com.alibaba.dubbo): only what the plugins use, and an in-JVM call through
 * a consumer and a provider filter chain.
 */
package com.alibaba.dubbo.rpc;

public class RpcException extends RuntimeException {

    public RpcException(Throwable cause) {
        super(cause);
    }
}
