/*
 * Registers NettyRoutingFilterPointcut together with NettyRoutingFilterEnhancer as a tracer plugin
 * with order 10. Because matchIfMissing is true, it stays on unless
 * pts.agent.spring.cloud.gateway.plugin.enabled turns it off.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.cloud.gateway.v2x;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.spring.cloud.gateway.plugin.enabled", matchIfMissing = true)
public class NettyRoutingFilterAspectPlugin implements AspectPlugin {
    /**
     * Each plugin instance holds one pointcut and one enhancer, and the getters return these same
     * objects on every call.
     */
    private final Pointcut pointcut = new NettyRoutingFilterPointcut();
    private final Enhancer enhancer = new NettyRoutingFilterEnhancer();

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
