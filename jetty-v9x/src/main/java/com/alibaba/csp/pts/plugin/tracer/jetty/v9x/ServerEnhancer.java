/*
 * Binds the default enhancer to ServerEnhancerTracingHandler, which it names by its fully
 * qualified class name.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v9x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class ServerEnhancer extends DefaultEnhancer {

    public ServerEnhancer() {
        // Renaming or moving that handler class requires changing this string.
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.jetty.v9x.ServerEnhancerTracingHandler"));
    }
}
