/*
 * Pairs a DubboRegistryPointcut with a DubboRegistryEnhancer and exposes them through the two
 * AbstractSentinelPlugin getter overrides.
 */
package com.alibaba.csp.sentinel.dubbo.plugin;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.plugin.dubbo.enabled", matchIfMissing = true)
public class DubboRegistryAspectPlugin extends AbstractSentinelPlugin {

    /**
     * Both fields are created once per plugin instance, so every getPointcut or getEnhancer call
     * returns the same object rather than a new one.
     */
    private final Pointcut pointcut = new DubboRegistryPointcut();
    private final Enhancer enhancer = new DubboRegistryEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
