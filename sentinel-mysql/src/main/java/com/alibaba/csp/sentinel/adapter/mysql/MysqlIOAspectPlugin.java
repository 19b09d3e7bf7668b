/*
 * Supplies a Sentinel plugin that pairs a MySQL I/O pointcut with its enhancer, handing out one
 * fixed instance of each through the two getters.
 */
package com.alibaba.csp.sentinel.adapter.mysql;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.plugin.db.enabled", matchIfMissing = false)
public class MysqlIOAspectPlugin extends AbstractSentinelPlugin {
    /**
     * Both are built once per plugin object, so every getter call returns the same pointcut and
     * enhancer instances.
     */
    private final Pointcut pointcut = new MysqlIOPointcut();
    private final Enhancer enhancer = new MysqlIOEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
