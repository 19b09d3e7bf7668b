/*
 * Supplies a Sentinel plugin whose matching rule and enhancement logic for memcached client calls
 * come from one fixed pointcut and enhancer pair.
 */
package com.alibaba.csp.sentinel.adapter.memcached;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.plugin.cache.enabled", matchIfMissing = true)
public class MemcachedClientAspectPlugin extends AbstractSentinelPlugin {

    /**
     * Both collaborators are built once per plugin instance in final fields, so each getter call
     * returns the same object.
     */
    private final Pointcut pointcut = new MemcachedClientPointcut();

    private final Enhancer enhancer = new MemcachedClientEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
