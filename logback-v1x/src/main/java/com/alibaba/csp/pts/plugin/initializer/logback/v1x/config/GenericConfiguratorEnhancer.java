/*
 * Binds the default enhancer to the logback configurator handler, which it names as a string.
 */
package com.alibaba.csp.pts.plugin.initializer.logback.v1x.config;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class GenericConfiguratorEnhancer extends DefaultEnhancer {

    public GenericConfiguratorEnhancer() {
        // The handler class must exist under exactly this name.
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.initializer.logback.v1x.config.GenericConfiguratorEnhancerHandler"));
    }
}
