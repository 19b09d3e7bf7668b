/*
 * Registers as a tracer plugin the pointcut on FilteringWebHandler.handle together with the
 * enhancer that wraps its returned Mono. The property pts.agent.webflux.plugin.enabled gates it,
 * with matchIfMissing set to true. Both parts are built once per plugin instance, and the getters
 * hand back those same objects.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.webflux.v5x;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.webflux.plugin.enabled", matchIfMissing = true)
public class FilteringWebHandlerAspectPlugin implements AspectPlugin {
    private final Pointcut pointcut = new FilteringWebHandlerPointcut();
    private final Enhancer enhancer = new FilteringWebHandlerEnhancer();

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
