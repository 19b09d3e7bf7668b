/*
 * Gates a handler's advice per call. accept runs once, in before advice, and its answer is stored
 * on the InvokeEvent, so the after and throw advice of the same call follow it.
 */
package com.taobao.csp.ahas.service.bridge.aop.plugin;

/**
 * Runs a handler's advices for the calls it accepts.
 */
public class DefaultEnhancer implements Enhancer {
    private final EnhancerHandler handler;

    public DefaultEnhancer(EnhancerHandler handler) {
        this.handler = handler;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) throws Exception {
        // Stored on the event because a rejected call must skip all three advices, not just this
        // one.
        event.setAccepted(handler.accept(event));
        if (event.isAccepted()) {
            handler.beforeAdvice(event);
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) throws Exception {
        if (event.isAccepted()) {
            handler.afterAdvice(event, returnValue);
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) throws Exception {
        if (event.isAccepted()) {
            handler.throwAdvice(event, throwable);
        }
    }
}
