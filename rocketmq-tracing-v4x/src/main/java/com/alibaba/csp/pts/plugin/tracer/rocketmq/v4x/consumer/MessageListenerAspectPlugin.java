/*
 * Registers the RocketMQ consumer tracer plugin, pairing the listener pointcut with its enhancer.
 * It is gated on the property "pts.agent.rocket4.plugin.enabled" with matchIfMissing false, and
 * carries order 10.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.consumer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.rocket4.plugin.enabled", matchIfMissing = false)
public class MessageListenerAspectPlugin implements AspectPlugin {

    /**
     * The pointcut and enhancer are built once per plugin instance, and the same objects are
     * returned on every call.
     */
    private final Pointcut pointcut = new MessageListenerPointcut();
    private final Enhancer enhancer = new MessageListenerEnhancer();

    @Override
    public PluginType getType() {
        return PluginType.Tracer;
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
