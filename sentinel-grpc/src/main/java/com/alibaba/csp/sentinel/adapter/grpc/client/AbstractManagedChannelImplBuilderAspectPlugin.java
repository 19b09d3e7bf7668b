/*
 * Hands the plugin framework one fixed pair, a pointcut and an enhancer aimed at the gRPC client
 * channel builder, both built once per plugin instance and returned unchanged.
 */
package com.alibaba.csp.sentinel.adapter.grpc.client;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * Uses the same property key and settings as the server-side gRPC plugin.
 */
@EnableOnProperty(value = "ahas.sentinel.agent.plugin.grpc.enabled", matchIfMissing = true)
public class AbstractManagedChannelImplBuilderAspectPlugin extends AbstractSentinelPlugin {

    private final Pointcut pointcut = new AbstractManagedChannelImplBuilderPointcut();
    private final Enhancer enhancer = new AbstractManagedChannelImplBuilderEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
