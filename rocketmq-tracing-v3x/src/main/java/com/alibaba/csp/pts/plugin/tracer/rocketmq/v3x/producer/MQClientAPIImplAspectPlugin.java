/*
 * Packages the RocketMQ 3.x producer tracing as a Tracer-type aspect plugin. The pointcut picks
 * the client send calls to intercept, and the enhancer hands each intercepted call to the tracing
 * handler. Both objects are built once in the constructor, and the getters return those same
 * instances on every call.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.producer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * Active only when the "pts.agent.rocket3.plugin.enabled" property is set.
 */
@Order(10)
@EnableOnProperty(value = "pts.agent.rocket3.plugin.enabled", matchIfMissing = false)
public class MQClientAPIImplAspectPlugin implements AspectPlugin {
    private final Pointcut pointcut;

    private final Enhancer enhancer;

    public MQClientAPIImplAspectPlugin(){
        pointcut = new MQClientAPIImplPointcut();
        enhancer = new MQClientAPIImplEnhancer();
    }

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
