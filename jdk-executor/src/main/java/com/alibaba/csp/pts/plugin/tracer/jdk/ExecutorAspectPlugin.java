/*
 * Registers a tracer-type aspect plugin that pairs an ExecutorPointcut with an ExecutorEnhancer.
 * One of each is created per plugin instance, and every getter call returns that same object.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * The order value 10 is the same one ExecutorServiceAspectPlugin uses.
 */
@Order(10)
public class ExecutorAspectPlugin implements AspectPlugin {
    // 切点
    private final Pointcut pointcut = new ExecutorPointcut();
    // 增强
    private final Enhancer enhancer = new ExecutorEnhancer();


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
