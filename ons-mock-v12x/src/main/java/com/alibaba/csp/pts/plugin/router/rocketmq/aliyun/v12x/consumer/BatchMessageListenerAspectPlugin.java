/*
 * Registers a Router-type aspect plugin that pairs the batch-listener pointcut with the enhancer
 * whose handler mocks matched messages. It is turned on only through the
 * pts.agent.ons.plugin.enabled property and stays off when that property is missing.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.aliyun.v12x.consumer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * Order 30 is the same value the single-message listener plugin uses.
 */
@Order(30)
@EnableOnProperty(value = "pts.agent.ons.plugin.enabled", matchIfMissing = false)
public class BatchMessageListenerAspectPlugin implements AspectPlugin {

    /**
     * Both collaborators are built once per plugin instance, and the getters hand back these same
     * objects on every call.
     */
    private final Pointcut pointcut = new BatchMessageListenerPointcut();
    private final Enhancer enhancer = new BatchMessageListenerEnhancer();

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
