/*
 * Hands each matched call to FilteringWebHandlerEnhancerTracingHandler, which is named here by a
 * class-name string, so that string must change if that class is renamed or moved.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.webflux.v5x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class FilteringWebHandlerEnhancer extends DefaultEnhancer {

    public FilteringWebHandlerEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.spring.webflux.v5x.FilteringWebHandlerEnhancerTracingHandler"));
    }
}
