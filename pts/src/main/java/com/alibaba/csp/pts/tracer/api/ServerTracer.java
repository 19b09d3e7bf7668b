package com.alibaba.csp.pts.tracer.api;

import java.util.Map;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;

/**
 * Spans of incoming calls and consumed messages.
 */
public interface ServerTracer extends Tracer {

    /**
     * The caller's context from the headers; without a trace id in them, a span opened under it
     * starts a new trace.
     */
    SpanContext extractFromHeaders(Map<String, String> headers);

    /**
     * Opens a span under the caller's context, or a root when it is null, and makes it current.
     */
    Span serverReceived(SpanContext parent, TracingHandler creator);

    /**
     * Finishes the span if the closer may close it, and makes its parent current again.
     */
    void serverSend(Span span, String resultCode, TracingHandler closer);

    /**
     * A string tag of the span, empty when absent.
     */
    String getTag(Span span, String key);

    void setTag(Span span, String key, Number value);

    /**
     * The caller's app and IP, from the headers it sent.
     */
    void setClientApp(Span span, Map<String, String> headers);

    void setClientApp(Span span, String clientApp, String clientIp);
}
