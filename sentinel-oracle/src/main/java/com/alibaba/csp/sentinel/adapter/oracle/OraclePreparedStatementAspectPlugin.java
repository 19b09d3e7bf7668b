/*
 * Supplies a Sentinel AOP plugin that pairs an Oracle prepared-statement pointcut with its
 * enhancer, both built once when the plugin is constructed.
 */
package com.alibaba.csp.sentinel.adapter.oracle;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.plugin.db.enabled", matchIfMissing = false)
public class OraclePreparedStatementAspectPlugin extends AbstractSentinelPlugin {

    /**
     * Final and created eagerly, so each getter call returns this same instance for the plugin's
     * lifetime.
     */
    private final Pointcut pointcut = new OraclePreparedStatementPointcut();
    private final Enhancer enhancer = new OraclePreparedStatementEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }

}
