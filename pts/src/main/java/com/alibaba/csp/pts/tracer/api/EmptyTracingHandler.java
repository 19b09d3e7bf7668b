package com.alibaba.csp.pts.tracer.api;

import pts.shade.io.opentracing.Span;

/**
 * Opens and closes spans that need no owner, such as those made and closed in one step.
 */
public class EmptyTracingHandler implements TracingHandler {
    private static final EmptyTracingHandler INSTANCE = new EmptyTracingHandler();

    public static TracingHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean canClose(Span span, String creator) {
        return true;
    }
}
