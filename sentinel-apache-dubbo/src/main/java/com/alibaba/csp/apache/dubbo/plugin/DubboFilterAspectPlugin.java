/*
 * Supplies a Dubbo filter pointcut and its enhancer to the Sentinel plugin framework, switched by
 * a plugin property.
 */
package com.alibaba.csp.apache.dubbo.plugin;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.plugin.apache.dubbo.enabled",
    matchIfMissing = true)
public class DubboFilterAspectPlugin extends AbstractSentinelPlugin {

    /**
     * Built once per plugin instance, so each getPointcut call returns the same object.
     */
    private final Pointcut pointcut = new DubboFilterPointcut();

    /**
     * Likewise shared: getEnhancer hands out this single instance every time.
     */
    private final Enhancer enhancer = new DubboFilterEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
