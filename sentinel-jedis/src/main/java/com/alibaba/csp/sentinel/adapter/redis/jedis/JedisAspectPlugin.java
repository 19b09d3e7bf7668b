/*
 * Supplies a Jedis pointcut and a Jedis enhancer to the Sentinel plugin base class, each created
 * once per plugin instance and returned unchanged by its getter.
 */
package com.alibaba.csp.sentinel.adapter.redis.jedis;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.plugin.cache.enabled", matchIfMissing = false)
public class JedisAspectPlugin extends AbstractSentinelPlugin {

    /**
     * Final fields, so every getPointcut or getEnhancer call on one plugin returns the same
     * object.
     */
    private final Pointcut pointcut = new JedisPointcut();
    private final Enhancer enhancer = new JedisEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
