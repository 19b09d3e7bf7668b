/*
 * Runs a Callable under the span that was current when the wrapper was made, and puts the running
 * thread's own span back in finally, even when call throws.
 */
package com.alibaba.csp.pts.plugin.common.jdk;

import java.util.concurrent.Callable;

import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;

public class CallableWrapper<V> extends SpanCarrier implements Callable<V>, AsyncTaskWrapper {
    private final Callable<V> task;

    public CallableWrapper(Callable<V> task) {
        this.task = task;
    }

    @Override
    public V call() throws Exception {
        SofaTracerSpan own = attach();
        try {
            return task.call();
        } finally {
            restore(own);
        }
    }
}
