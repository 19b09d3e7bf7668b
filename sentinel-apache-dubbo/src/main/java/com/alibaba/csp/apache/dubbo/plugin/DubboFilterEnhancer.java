/*
 * Supplies RpcFilterEntryEnhancer with what it needs for each Apache Dubbo filter call. The side
 * comes from the invoker URL's "side" parameter. The resource name is built from the interface,
 * method name and parameter types. The arguments come from the invocation.
 */
package com.alibaba.csp.apache.dubbo.plugin;

import com.taobao.csp.ahas.service.plugin.RpcFilterEntryEnhancer;

import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;

/**
 * One flow-control entry per Apache Dubbo call and side, the resource being
 * "interface:method(parameter types)".
 */
public class DubboFilterEnhancer extends RpcFilterEntryEnhancer {

    @Override
    protected boolean isConsumer(Object invoker) {
        // Any other value, including a missing parameter, counts as provider side, because
        // "consumer".equals(null) is false.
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
