/*
 * Registers the Kafka consumer tracing plugin as a tracer-type plugin. It pairs a pointcut that
 * selects consumer poll methods with an enhancer that sends those calls to the consumer tracing
 * handler.
 */
package com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.consumer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.kafka10.plugin.enabled", matchIfMissing = false)
public class KafkaConsumerAspectPlugin implements AspectPlugin {
    private final Pointcut pointcut;
    private final Enhancer enhancer;

    /**
     * Both collaborators are built once per plugin instance, and the getters below return these
     * same objects on every call.
     */
    public KafkaConsumerAspectPlugin() {
        this.pointcut = new KafkaConsumerPointcut();
        this.enhancer = new KafkaConsumerEnhancer();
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
