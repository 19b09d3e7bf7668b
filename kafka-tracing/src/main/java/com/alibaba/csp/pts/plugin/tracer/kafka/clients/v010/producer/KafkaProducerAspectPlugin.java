/*
 * Registers the Kafka producer tracing plugin as a tracer-type plugin. It pairs a pointcut that
 * selects Producer send methods with an enhancer that sends those calls to the producer tracing
 * handler.
 */
package com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.producer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.kafka10.plugin.enabled", matchIfMissing = false)
public class KafkaProducerAspectPlugin implements AspectPlugin {
    private final Pointcut pointcut;
    private final Enhancer enhancer;

    /**
     * Both collaborators are built once per plugin instance, and the getters below return these
     * same objects on every call.
     */
    public KafkaProducerAspectPlugin() {
        this.pointcut = new KafkaProducerPointcut();
        this.enhancer = new KafkaProducerEnhancer();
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
