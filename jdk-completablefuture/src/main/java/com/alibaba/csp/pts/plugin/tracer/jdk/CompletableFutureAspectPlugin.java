/*
 * Exposes a tracer-type plugin that hands out one fixed CompletableFuturePointcut and one fixed
 * CompletableFutureEnhancer to the aspect framework.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class CompletableFutureAspectPlugin implements AspectPlugin {

    /**
     * Both objects are created once per plugin instance, and the getters return the same objects
     * on every call.
     */
    private final Pointcut pointcut = new CompletableFuturePointcut();
    private final Enhancer enhancer = new CompletableFutureEnhancer();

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
