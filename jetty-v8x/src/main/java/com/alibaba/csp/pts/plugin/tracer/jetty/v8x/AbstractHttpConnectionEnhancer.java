/*
 * Delegates advice to AbstractHttpConnectionEnhancerTracingHandler in this package, naming it as a
 * string instead of referencing the class.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v8x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class AbstractHttpConnectionEnhancer extends DefaultEnhancer {

    public AbstractHttpConnectionEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.jetty.v8x.AbstractHttpConnectionEnhancerTracingHandler"));
    }
}
