/*
 * Before an intercepted call on an ExecutorService runs, wraps its task arguments so the call
 * receives RunnableWrapper or CallableWrapper objects instead of the raw tasks. beforeAdvice first
 * checks accept, then walks the arguments. A collection argument is replaced by a new list of
 * wrapped elements, and any other argument goes through wrap. The after and throw hooks do
 * nothing.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.alibaba.csp.pts.plugin.common.jdk.AsyncTaskWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.CallableWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.RunnableWrapper;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import pts.shade.org.apache.commons.lang3.ArrayUtils;

public class ExecutorServiceEnhancer implements Enhancer {

    private boolean accept(InvokeEvent event) {
        if (ArrayUtils.isEmpty(event.getMethodArgs())) {
            return false;
        }
        // Calls whose target is not an ExecutorService are left untouched, even when they carry
        // arguments.
        if (ExecutorService.class.isInstance(event.getTarget())) {
            return true;
        }
        return false;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        if (!accept(event)) {
            return;
        }

        for (int i = 0; i < event.getMethodArgs().length; i++) {
            Object arg = event.getMethodArg(i);
            if (arg == null || arg instanceof AsyncTaskWrapper) {
                continue;
            }
            // The original collection is not modified; a new ArrayList holding its elements in
            // iteration order replaces it. For example, a Set of two Callables becomes an
            // ArrayList of two CallableWrappers, while non-task elements are copied as they are.
            if (arg instanceof Collection) {
                Collection<Object> oldTasks = (Collection) arg;
                List<Object> newTasks = new ArrayList<>();
                for (Object task : oldTasks) {
                    newTasks.add(wrap(task));
                }
                event.setMethodArg(i, newTasks);
            } else {
                event.setMethodArg(i, wrap(arg));
            }

        }
    }


    private Object wrap(Object object) {
        if (object == null || object instanceof AsyncTaskWrapper) {
            return object;
        }

        // Runnable wins over Callable when an object implements both.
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
