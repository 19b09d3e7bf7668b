/*
 * Delegates advice to HttpConnectionEnhancerTracingHandler, naming it as a string so this class
 * holds no compile-time reference to it.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v80;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class HttpConnectionEnhancer extends DefaultEnhancer {

    public HttpConnectionEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.jetty.v80.HttpConnectionEnhancerTracingHandler"));
    }
}
