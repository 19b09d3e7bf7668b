/*
 * Before an intercepted call runs, replaces each Runnable or Callable argument with a
 * RunnableWrapper or CallableWrapper built around it. beforeAdvice checks accept, then sends every
 * argument through wrap. Unlike ExecutorServiceEnhancer, it makes no check on the target's type,
 * and the after and throw hooks do nothing.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.alibaba.csp.pts.plugin.common.jdk.AsyncTaskWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.CallableWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.RunnableWrapper;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.concurrent.Callable;

import pts.shade.org.apache.commons.lang3.ArrayUtils;

public class ExecutorEnhancer implements Enhancer {

    /**
     * Rejects events whose argument array is null or has no elements, so beforeAdvice skips them.
     */
    private boolean accept(InvokeEvent event) {
        if (ArrayUtils.isEmpty(event.getMethodArgs())) {
            return false;
        }
        return true;
    }


    @Override
    public void beforeAdvice(InvokeEvent event) {
        if (!accept(event)) {
            return;
        }

        for (int i = 0; i < event.getMethodArgs().length; i++) {
            Object arg = event.getMethodArg(i);
            event.setMethodArg(i, wrap(arg));
        }
    }

    private Object wrap(Object object) {
        // Null arguments and existing wrappers come back unchanged, so a task already wrapped is
        // not wrapped again.
        if (object == null || object instanceof AsyncTaskWrapper) {
            return object;
        }

        // Runnable is checked first, so an object that implements both Runnable and Callable gets
        // a RunnableWrapper.
        if (object instanceof Runnable) {
            return new RunnableWrapper((Runnable) object);
        }

        if (object instanceof Callable) {
            return new CallableWrapper((Callable) object);
        }

        return object;
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {

    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {

    }
}
