package com.alibaba.csp.pts.tracer.api;

import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsFormat;

import java.util.Map;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;

/**
 * Spans of outgoing calls.
 */
public interface ClientTracer extends Tracer {

    /**
     * Opens a child of the current span, or a root, and makes it current.
     */
    Span clientSend(TracingHandler creator);

    /**
     * Finishes the span if the closer may close it, and makes its parent current again.
     */
    void clientReceived(Span span, String resultCode, TracingHandler closer);

    /**
     * The headers that carry the context to the callee.
     */
    Map<String, String> injectIntoHeaders(SpanContext spanContext);

    Map<String, String> injectIntoHeaders(SpanContext spanContext, PtsFormat<?> format);

    void setRpcBody(Span span, String rpcBody);

    void setRpcEndpoint(Span span, String rpcEndpoint);
}
