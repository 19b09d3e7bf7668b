/*
 * Registers a tracer-type aspect plugin that pairs a ForkJoinPoolPointcut with a
 * ForkJoinPoolEnhancer, which the framework reads through the three getters.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class ForkJoinPoolAspectPlugin implements AspectPlugin {
    /**
     * Both objects are created once per plugin instance, and every getter call returns the same
     * ones.
     */
    private final Pointcut pointcut = new ForkJoinPoolPointcut();
    private final Enhancer enhancer = new ForkJoinPoolEnhancer();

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
