/*
 * Gives the plugin framework one fixed pointcut and enhancer pair for the gRPC server builder,
 * created with the plugin and returned unchanged.
 */
package com.alibaba.csp.sentinel.adapter.grpc.server;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.plugin.grpc.enabled", matchIfMissing = true)
public class AbstractServerImplBuilderAspectPlugin extends AbstractSentinelPlugin {

    /**
     * Field initialisers run once at construction, so each getter call returns this same object
     * instead of building a new one.
     */
    private final Pointcut pointcut = new AbstractServerImplBuilderPointcut();
    private final Enhancer enhancer = new AbstractServerImplBuilderEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
