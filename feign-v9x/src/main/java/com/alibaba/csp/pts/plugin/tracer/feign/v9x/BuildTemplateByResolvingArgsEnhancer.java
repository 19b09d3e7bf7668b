/*
 * Binds the resolve-step advice to its handler class. The handler is named by its fully qualified
 * class name rather than by a class reference.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class BuildTemplateByResolvingArgsEnhancer extends DefaultEnhancer {
    public BuildTemplateByResolvingArgsEnhancer() {
        // The compiler does not check this string, so renaming or moving the context handler class
        // requires updating it here.
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.feign.v9x.BuildTemplateByResolvingArgsEnhancerContextHandler"));
    }
}
