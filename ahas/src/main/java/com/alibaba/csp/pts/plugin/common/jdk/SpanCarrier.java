package com.alibaba.csp.pts.plugin.common.jdk;

import pts.shade.com.alipay.common.tracer.core.context.trace.SofaTraceContext;
import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;

/**
 * The span current when a task is made, made current while the task runs; the thread's own span is
 * current again afterwards.
 */
public abstract class SpanCarrier {
    private final SofaTracerSpan span = SofaTraceContextHolder.getSofaTraceContext().getCurrentSpan();

    /**
     * @return the thread's own span, for restore
     */
    protected SofaTracerSpan attach() {
        SofaTraceContext context = SofaTraceContextHolder.getSofaTraceContext();
        SofaTracerSpan own = context.getCurrentSpan();
        if (span != null) {
            context.push(span);
        }
        return own;
    }

    protected static void restore(SofaTracerSpan own) {
        if (own != null) {
            SofaTraceContextHolder.getSofaTraceContext().push(own);
        } else {
            SofaTraceContextHolder.getSofaTraceContext().clear();
        }
    }
}
