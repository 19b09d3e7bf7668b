/*
 * Registers the RabbitMQ consumer tracer as a Tracer plugin. It pairs ConsumerPointcut, which
 * picks the handleDelivery methods, with ConsumerEnhancer, which weaves
 * ConsumerEnhancerTracingHandler into them.
 */
package com.alibaba.csp.pts.plugin.tracer.rabbit.amqp.v4x.consumer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * The plugin stays off unless pts.agent.rabbitmq.plugin.enabled is set, since matchIfMissing is
 * false; the test sets the property to true before starting the agent.
 */
@Order(10)
@EnableOnProperty(value = "pts.agent.rabbitmq.plugin.enabled", matchIfMissing = false)
public class ConsumerAspectPlugin implements AspectPlugin {
    private final Pointcut pointcut = new ConsumerPointcut();
    private final Enhancer enhancer = new ConsumerEnhancer();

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
