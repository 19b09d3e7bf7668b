/*
 * Adds a new SentinelServerInterceptor to the target ServerBuilder in the before advice. A target
 * that is not a ServerBuilder fails the cast, and the after and throw advice do nothing.
 */
package com.alibaba.csp.sentinel.adapter.grpc.server;

import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import io.grpc.ServerBuilder;

/**
 * Adds SentinelServerInterceptor to each server when it is built.
 */
public class AbstractServerImplBuilderEnhancer implements Enhancer {

    @Override
    public void beforeAdvice(InvokeEvent event) {
        ((ServerBuilder<?>) event.getTarget()).intercept(new SentinelServerInterceptor());
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
