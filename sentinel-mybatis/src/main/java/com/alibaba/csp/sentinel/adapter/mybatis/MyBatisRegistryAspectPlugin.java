/*
 * Supplies a Sentinel plugin that pairs one MyBatis pointcut with one enhancer, both created once
 * per plugin instance and returned unchanged by each getter.
 */
package com.alibaba.csp.sentinel.adapter.mybatis;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * The plugin stays enabled when this property is unset, since matchIfMissing is true.
 */
@EnableOnProperty(
    value = "ahas.sentinel.agent.plugin.mybatis.enabled", matchIfMissing = true)
public class MyBatisRegistryAspectPlugin extends AbstractSentinelPlugin {

    private final Pointcut pointcut = new MyBatisRegistryPointcut();
    private final Enhancer enhancer = new MyBatisRegistryEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
