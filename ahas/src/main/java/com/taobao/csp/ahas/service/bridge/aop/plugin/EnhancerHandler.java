package com.taobao.csp.ahas.service.bridge.aop.plugin;

import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

/**
 * The advice of a DefaultEnhancer; accept decides, at the start of a call, whether its three
 * advices run for that call.
 */
public interface EnhancerHandler {

    boolean accept(InvokeEvent event);

    void beforeAdvice(InvokeEvent event) throws InterruptProcessException;

    void afterAdvice(InvokeEvent event, Object returnValue) throws InterruptProcessException;

    void throwAdvice(InvokeEvent event, Throwable throwable) throws InterruptProcessException;
}
