package com.taobao.csp.ahas.service.bridge.aop.plugin;

import com.alibaba.csp.pts.tracer.api.TracingHandler;

import pts.shade.io.opentracing.Span;

/**
 * A handler that opens spans; only a handler of the same class closes them.
 */
public abstract class BaseTracingEnhancerHandler implements EnhancerHandler, TracingHandler {

    @Override
    public boolean canClose(Span span, String creator) {
        return getClass().getName().equals(creator);
    }
}
