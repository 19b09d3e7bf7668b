/*
 * Rewrites the arguments of an intercepted call before it runs, replacing each Runnable, Callable
 * or Supplier with the matching wrapper from the common jdk packages. The framework passes the
 * call in as an InvokeEvent, and the arguments are swapped in place through setMethodArg. Only the
 * before-advice acts.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.alibaba.csp.pts.plugin.common.jdk.AsyncTaskWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.CallableWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.RunnableWrapper;
import com.alibaba.csp.pts.plugin.common.jdk8.SupplierWrapper;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import pts.shade.org.apache.commons.lang3.ArrayUtils;

public class CompletableFutureEnhancer implements Enhancer {

    /**
     * ArrayUtils.isEmpty is true for both a null and a zero-length argument array, so such calls
     * are skipped before the loop reads the arguments.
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

        // Wrap task arguments that are not wrapped yet
        for (int i = 0; i < event.getMethodArgs().length; i++) {
            Object arg = event.getMethodArg(i);
            // Nulls and arguments that already are an AsyncTaskWrapper are kept unchanged, so a
            // task is not wrapped twice.
            if (arg == null || arg instanceof AsyncTaskWrapper) {
                continue;
            }

            // The checks run in this order, so an object that is both a Runnable and a Callable
            // gets only a RunnableWrapper. Arguments of any other type stay unchanged.
            if (arg instanceof Runnable) {
                event.setMethodArg(i, new RunnableWrapper((Runnable) arg));
                continue;
            }

            if (arg instanceof Callable) {
                event.setMethodArg(i, new CallableWrapper((Callable) arg));
                continue;
            }

            if (arg instanceof Supplier) {
                event.setMethodArg(i, new SupplierWrapper((Supplier) arg));
                continue;
            }
        }
    }

    /**
     * The after and throw advices do nothing, and the return value and exception are not
     * inspected.
     */
    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {

    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {

    }
}
