package com.alibaba.csp.pts.tracer.api;

import com.alibaba.csp.pts.tracer.TestBagEnum;

import pts.shade.io.opentracing.Span;

/**
 * What client and server tracing share. Tags other than rpc.api are set on sampled spans only.
 */
public interface Tracer {

    /**
     * Whether the current trace is of the given kind of traffic.
     */
    boolean hasTestBag(TestBagEnum testBag);

    /**
     * Whether the header or message property name is one the tracing context travels in.
     */
    boolean isTracingHeader(String key);

    /**
     * The thread's current span, or null.
     */
    Span currentSpan();

    boolean isSampled(Span span);

    void setRpcApi(Span span, Integer rpcType, String rpcApi);

    void setPointcut(Span span, String pointcut);

    void setRpcParam(Span span, String rpcParam);

    void setRpcException(Span span, Throwable throwable);

    void setTag(Span span, String key, String value);
}
