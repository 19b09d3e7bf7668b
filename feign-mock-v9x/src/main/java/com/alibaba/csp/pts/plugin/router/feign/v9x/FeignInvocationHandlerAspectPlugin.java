/*
 * Registers the Feign mock as a router-type aspect plugin. It pairs the pointcut, which picks
 * Feign invocation handler calls, with the enhancer, which routes those calls to the mock handler.
 */
package com.alibaba.csp.pts.plugin.router.feign.v9x;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * Because of matchIfMissing, the plugin stays enabled when the property is not set at all.
 */
@Order(30)
@EnableOnProperty(value = "pts.agent.feign.plugin.enabled", matchIfMissing = true)
public class FeignInvocationHandlerAspectPlugin implements AspectPlugin {

    /**
     * Both parts are built once per plugin instance, and the getters return the same objects on
     * every call.
     */
    private final Pointcut pointcut = new FeignInvocationHandlerPointcut();

    private final Enhancer enhancer = new FeignInvocationHandlerEnhancer();

    @Override
    public PluginType getType() {
        return PluginType.Router;
    }

    @Override
    public Pointcut getPointcut() {
        return this.pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return this.enhancer;
    }

}
