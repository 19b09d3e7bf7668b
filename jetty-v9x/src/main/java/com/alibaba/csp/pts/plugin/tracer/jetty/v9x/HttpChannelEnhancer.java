/*
 * Binds the default enhancer to the Jetty 9 HttpChannel tracing handler.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v9x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class HttpChannelEnhancer extends DefaultEnhancer {

    public HttpChannelEnhancer() {
        // The handler is named by a string, so moving or renaming that class means editing this
        // text.
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.jetty.v9x.HttpChannelEnhancerTracingHandler"));
    }
}
