/*
 * Sentinel plugin that pairs the ServletContext constructor pointcut with its enhancer, switched
 * on by the web servlet property with matchIfMissing set to false.
 */
package com.taobao.csp.ahas.service.servlet;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * @description: Servlet容器下的传递
 */
@EnableOnProperty(
        value = "ahas.sentinel.agent.plugin.web.servlet.enabled",
        matchIfMissing = false
)
public class ServletContextAspectPlugin extends AbstractSentinelPlugin {
    /**
     * Each call builds a new pointcut, as getEnhancer does with the enhancer, instead of reusing
     * one.
     */
    public Pointcut getPointcut() {
        return new ServletContextPointcut();
    }

    public Enhancer getEnhancer() {
        return new ServletContextEnhancer();
    }
}
