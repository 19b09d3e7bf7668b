/*
 * Registers a Router-type aspect plugin that pairs the single-message listener pointcut with its
 * mock enhancer. It is switched on only through the pts.agent.ons.plugin.enabled property and
 * stays off when that property is missing.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.aliyun.v12x.consumer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * The order and enabling property match the batch plugin, so both listener styles are switched on
 * together.
 */
@Order(30)
@EnableOnProperty(value = "pts.agent.ons.plugin.enabled", matchIfMissing = false)
public class MessageListenerAspectPlugin implements AspectPlugin {

    /**
     * Built once per plugin instance and returned unchanged by the getters.
     */
    private final Pointcut pointcut = new MessageListenerPointcut();
    private final Enhancer enhancer = new MessageListenerEnhancer();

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
