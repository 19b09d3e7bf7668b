/*
 * Registers client-side tracing around Feign's transport call, pairing the execute pointcut with
 * its tracing enhancer. Like the resolve plugin, it is switched by pts.agent.feign.plugin.enabled
 * and stays on when that property is missing.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "pts.agent.feign.plugin.enabled", matchIfMissing = true)
public class DefaultFeignClientAspectPlugin implements AspectPlugin {
    /**
     * These objects are created once per plugin instance and returned unchanged by the getters.
     */
    private final Pointcut pointcut = new DefaultFeignClientPointcut();
    private final Enhancer enhancer = new DefaultFeignClientEnhancer();

    public DefaultFeignClientAspectPlugin() {
    }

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
