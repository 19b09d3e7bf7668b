/*
 * Supplies RpcFilterEntryEnhancer with what it needs for each Dubbo 2.6 (com.alibaba.dubbo) filter
 * call. The side comes from the invoker URL's "side" parameter. The resource name is built from
 * the interface, method name and parameter types. The arguments come from the invocation.
 */
package com.alibaba.csp.sentinel.dubbo.plugin;

import com.taobao.csp.ahas.service.plugin.RpcFilterEntryEnhancer;

import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;

/**
 * One flow-control entry per Dubbo 2.6 call and side, the resource being
 * "interface:method(parameter types)".
 */
public class DubboRegistryEnhancer extends RpcFilterEntryEnhancer {

    @Override
    protected boolean isConsumer(Object invoker) {
        // A missing or different "side" value counts as provider, because "consumer".equals(null)
        // is false.
        return "consumer".equals(((Invoker<?>) invoker).getUrl().getParameter("side"));
    }

    @Override
    protected String getResource(Object invoker, Object invocation) {
        Invocation call = (Invocation) invocation;
        return resource(((Invoker<?>) invoker).getInterface(), call.getMethodName(), call.getParameterTypes());
    }

    @Override
    protected Object[] getArguments(Object invocation) {
        return ((Invocation) invocation).getArguments();
    }
}
