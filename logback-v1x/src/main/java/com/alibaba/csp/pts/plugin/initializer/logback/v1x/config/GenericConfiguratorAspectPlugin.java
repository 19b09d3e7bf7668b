/*
 * Registers the logback configuration hook as a Router plugin, pairing GenericConfiguratorPointcut
 * with GenericConfiguratorEnhancer. Both are created once per plugin instance and returned by the
 * getters. The plugin is active when pts.agent.logback.plugin.enabled is unset.
 */
package com.alibaba.csp.pts.plugin.initializer.logback.v1x.config;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * Order 30, a different value from the 10 used by the Jetty tracer plugins.
 */
@Order(30)
@EnableOnProperty(value = "pts.agent.logback.plugin.enabled", matchIfMissing = true)
public class GenericConfiguratorAspectPlugin implements AspectPlugin {
    private final Pointcut pointcut = new GenericConfiguratorPointcut();
    private final Enhancer enhancer = new GenericConfiguratorEnhancer();

    @Override
    public PluginType getType() {
        return PluginType.Router;
    }

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
