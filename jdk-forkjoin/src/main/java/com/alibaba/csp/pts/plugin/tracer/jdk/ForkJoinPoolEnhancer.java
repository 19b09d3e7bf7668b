/*
 * Before an intercepted call runs, wraps its Runnable and Callable arguments in RunnableWrapper or
 * CallableWrapper, but only when the call's target is a java.util.concurrent.ForkJoinPool. The
 * pool class is loaded lazily through this class's own class loader on the first event that has
 * arguments. It is then cached in volatile fields that all threads using this enhancer share. The
 * after and throw hooks do nothing.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.alibaba.csp.pts.plugin.common.jdk.AsyncTaskWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.CallableWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.RunnableWrapper;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.concurrent.Callable;
import java.util.concurrent.ForkJoinTask;

import pts.shade.org.apache.commons.lang3.ArrayUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class ForkJoinPoolEnhancer implements Enhancer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ForkJoinPoolEnhancer.class);

    private static final String CLASS_NAME = "java.util.concurrent.ForkJoinPool";
    private volatile Class forkJoinPoolClass = null;
    private volatile boolean classLoaded = false;

    private boolean accept(InvokeEvent event) {

        // Calls with no arguments have nothing to wrap, so they are rejected before any class
        // loading is attempted.
        if (ArrayUtils.isEmpty(event.getMethodArgs())) {
            return false;
        }

        // The flag is set once loading ends, so a failed load is never retried and later events are
        // rejected.
        if (forkJoinPoolClass == null && !classLoaded) {
            try {
                forkJoinPoolClass = this.getClass().getClassLoader().loadClass(CLASS_NAME);
            } catch (Exception e) {
                return false;
            } finally {
                //avoid trying to load every time
                classLoaded = true;
            }
        }

        if (forkJoinPoolClass == null) {
            return false;
        }

        // isInstance also matches subclasses of the pool, and a null target yields false.
        return forkJoinPoolClass.isInstance(event.getTarget());
    }

    @Override
    public void beforeAdvice(InvokeEvent event) throws Exception {

        if (!accept(event)) {
            return;
        }

        for (int i = 0; i < event.getMethodArgs().length; i++) {
            Object arg = event.getMethodArg(i);
            if (arg == null) {
                continue;
            }
            // Arguments that are already wrapped are skipped, so a task is not wrapped twice.
            if (arg instanceof AsyncTaskWrapper) {
                continue;
            }
            //ForkJoinTask submissions are left unwrapped
            if (arg instanceof ForkJoinTask) {
                // Returning here ends the whole loop, so arguments after a ForkJoinTask are not
                // examined either.
                return;
            }
            // An argument that is both Runnable and Callable gets the Runnable wrapper because
            // that branch is tested first.
            if (arg instanceof Runnable) {
                event.setMethodArg(i, new RunnableWrapper((Runnable) arg));
            } else if (arg instanceof Callable) {
                event.setMethodArg(i, new CallableWrapper((Callable) arg));
            }
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {

    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {

    }
}
