package com.taobao.csp.ahas.service.bridge.aop.plugin;

/**
 * Advice around a matched call. An InterruptProcessException thrown from before or after advice
 * makes the call return or throw at once.
 */
public interface Enhancer {

    void beforeAdvice(InvokeEvent event) throws Exception;

    void afterAdvice(InvokeEvent event, Object returnValue) throws Exception;

    void throwAdvice(InvokeEvent event, Throwable throwable) throws Exception;
}
