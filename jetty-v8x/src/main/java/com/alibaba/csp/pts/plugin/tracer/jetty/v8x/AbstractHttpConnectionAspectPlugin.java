/*
 * Registers, as a tracer plugin, the weaving of Jetty 8.1 AbstractHttpConnection.handleRequest
 * with the handler named by AbstractHttpConnectionEnhancer. It is active when
 * pts.agent.jetty8.plugin.enabled is missing, and it returns the same pointcut and enhancer
 * objects on every call.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v8x;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.jetty8.plugin.enabled", matchIfMissing = true)
public class AbstractHttpConnectionAspectPlugin implements AspectPlugin {
    private final Pointcut pointcut = new AbstractHttpConnectionPointcut();
    private final Enhancer enhancer = new AbstractHttpConnectionEnhancer();

    @Override
    public PluginType getType() {
        return PluginType.Tracer;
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
