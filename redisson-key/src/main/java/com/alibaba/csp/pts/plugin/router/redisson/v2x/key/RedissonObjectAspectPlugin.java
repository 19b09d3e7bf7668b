/*
 * Registers the Redisson key router as a Router plugin. It pairs RedissonObjectPointcut, which
 * picks the name-building methods, with RedissonObjectEnhancer, which weaves
 * RedissonObjectEnhancerRouteHandler into them.
 */
package com.alibaba.csp.pts.plugin.router.redisson.v2x.key;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * The plugin is on unless pts.agent.redisson.plugin.enabled says otherwise, since matchIfMissing
 * is true; the test starts the agent without setting the property.
 */
@Order(30)
@EnableOnProperty(value = "pts.agent.redisson.plugin.enabled", matchIfMissing = true)
public class RedissonObjectAspectPlugin implements AspectPlugin {
    private final Pointcut pointcut = new RedissonObjectPointcut();
    private final Enhancer enhancer = new RedissonObjectEnhancer();

    @Override
    public PluginType getType() {
        return PluginType.Router;
    }

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
