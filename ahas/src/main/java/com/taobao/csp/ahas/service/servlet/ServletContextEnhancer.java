/*
 * An enhancer whose advice comes from ServletContextEnhancerHandler, named by a string, which adds
 * the flow-control filter to each new servlet context.
 */
package com.taobao.csp.ahas.service.servlet;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class ServletContextEnhancer extends DefaultEnhancer {
    public ServletContextEnhancer() {
        super(new DefaultEnhancerHandler("com.taobao.csp.ahas.service.servlet.ServletContextEnhancerHandler"));
    }
}
