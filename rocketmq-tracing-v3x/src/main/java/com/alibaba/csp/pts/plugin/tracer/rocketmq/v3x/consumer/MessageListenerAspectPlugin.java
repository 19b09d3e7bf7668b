/*
 * Registers the consumeMessage pointcut and its tracing enhancer as a Tracer plugin at order 10.
 * It is active only when the property pts.agent.rocket3.plugin.enabled enables it, because a
 * missing property counts as off. Each getter returns the same instance that was created with the
 * plugin.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.consumer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.rocket3.plugin.enabled", matchIfMissing = false)
public class MessageListenerAspectPlugin implements AspectPlugin {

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
