/*
 * Stand-in for Dubbo 2.6 (com.alibaba.dubbo): only what the plugins use, and an in-JVM call through
 * a consumer and a provider filter chain.
 */
package com.alibaba.dubbo.rpc.filter;

import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;

public class ContextFilter implements Filter {

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) {
        return invoker.invoke(invocation);
    }
}
