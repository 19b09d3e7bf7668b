/*
 * Stand-in for Dubbo 2.6 (com.alibaba.dubbo): only what the plugins use, and an in-JVM call through
 * a consumer and a provider filter chain.
 */
package com.alibaba.dubbo.rpc;

import com.alibaba.dubbo.common.URL;

public interface Invoker<T> {

    Class<T> getInterface();

    URL getUrl();

    Result invoke(Invocation invocation) throws RpcException;
}
