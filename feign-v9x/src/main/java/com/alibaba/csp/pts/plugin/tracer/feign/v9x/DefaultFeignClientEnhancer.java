/*
 * Binds the execute advice to its tracing handler, which is referenced by fully qualified class
 * name.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class DefaultFeignClientEnhancer extends DefaultEnhancer {
    public DefaultFeignClientEnhancer() {
        // This string must follow any rename or move of the tracing handler class.
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.feign.v9x.DefaultFeignClientEnhancerTracingHandler"));
    }
}
