/*
 * Registers a tracer-type AOP plugin for MongoDB connection calls that is active only when the
 * property pts.agent.mongo.plugin.enabled is set, and stays off when the property is missing; the
 * framework takes from it a pointcut that selects the methods and an enhancer that runs tracing
 * around them.
 */
package com.alibaba.csp.pts.plugin.tracer.mongodb.v3x;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
/**
 * 该插件定义了怎么样将aop应用到客户端添需要拦截的方法上
 */
@EnableOnProperty(value = "pts.agent.mongo.plugin.enabled", matchIfMissing = false)
public class ConnectionAspectPlugin implements AspectPlugin {
    //拦截匹配
    private final Pointcut pointcut = new ConnectionPointcut();

    //拦截处理
    private final Enhancer enhancer = new ConnectionEnhancer();

    @Override
    public PluginType getType() {
        return PluginType.Tracer;
    }

    /**
     * The pointcut and enhancer are built once per plugin instance, and every call returns the
     * same objects.
     */
    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
