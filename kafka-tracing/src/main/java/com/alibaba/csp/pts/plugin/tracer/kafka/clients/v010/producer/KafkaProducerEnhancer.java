/*
 * Supplies the producer enhancer, whose DefaultEnhancerHandler receives the tracing handler's
 * fully qualified class name as a string rather than a class reference.
 */
package com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.producer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class KafkaProducerEnhancer extends DefaultEnhancer {
    public KafkaProducerEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.producer.KafkaProducerEnhancerTracingHandler"));
    }
}
