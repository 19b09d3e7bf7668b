/*
 * Hooks gRPC channel creation. Before a matched build() runs, the builder is cast to
 * ManagedChannelBuilder and given a new SentinelClientInterceptor. The channel that build()
 * returns therefore carries the interceptor. The return and throw advices do nothing.
 */
package com.alibaba.csp.sentinel.adapter.grpc.client;

import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import io.grpc.ManagedChannelBuilder;

/**
 * Adds SentinelClientInterceptor to each channel when it is built.
 */
public class AbstractManagedChannelImplBuilderEnhancer implements Enhancer {

    /**
     * Runs before build(), so the interceptor is already registered on the builder when the
     * channel is created from it.
     */
    @Override
    public void beforeAdvice(InvokeEvent event) {
        ((ManagedChannelBuilder<?>) event.getTarget()).intercept(new SentinelClientInterceptor());
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
