/*
 * Runs a Runnable under the span captured when the wrapper was made; restore in finally puts the
 * thread's own span back even when run throws.
 */
package com.alibaba.csp.pts.plugin.common.jdk;

import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;

public class RunnableWrapper extends SpanCarrier implements Runnable, AsyncTaskWrapper {
    private final Runnable task;

    public RunnableWrapper(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        SofaTracerSpan own = attach();
        try {
            task.run();
        } finally {
            restore(own);
        }
    }
}
