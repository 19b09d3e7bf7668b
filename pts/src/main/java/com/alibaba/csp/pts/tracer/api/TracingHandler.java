package com.alibaba.csp.pts.tracer.api;

import pts.shade.io.opentracing.Span;

/**
 * Opens and closes spans; a span is closed only by a handler that agrees.
 */
public interface TracingHandler {

    /**
     * @param creator class name of the handler that opened the span
     */
    boolean canClose(Span span, String creator);
}
