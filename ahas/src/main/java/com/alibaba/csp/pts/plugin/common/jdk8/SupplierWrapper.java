/*
 * The Supplier counterpart of RunnableWrapper and CallableWrapper: get runs the wrapped supplier
 * under the span captured at construction, and restore in finally puts the thread's own span back
 * even when the supplier throws.
 */
package com.alibaba.csp.pts.plugin.common.jdk8;

import com.alibaba.csp.pts.plugin.common.jdk.AsyncTaskWrapper;
import com.alibaba.csp.pts.plugin.common.jdk.SpanCarrier;

import java.util.function.Supplier;

import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;

public class SupplierWrapper<T> extends SpanCarrier implements Supplier<T>, AsyncTaskWrapper {
    private final Supplier<T> task;

    public SupplierWrapper(Supplier<T> task) {
        this.task = task;
    }

    @Override
    public T get() {
        SofaTracerSpan own = attach();
        try {
            return task.get();
        } finally {
            restore(own);
        }
    }
}
