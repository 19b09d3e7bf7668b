/*
 * Registers a second tracer-type aspect plugin that pairs a ForkJoinTaskPointcut with a
 * ForkJoinTaskEnhancer and carries an @Order value of 10.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
public class ForkJoinTaskAspectPlugin implements AspectPlugin {

    /**
     * Created once per plugin instance, so each getter call returns the same pointcut and enhancer
     * objects.
     */
    private final Pointcut pointcut = new ForkJoinTaskPointcut();
    private final Enhancer enhancer = new ForkJoinTaskEnhancer();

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
