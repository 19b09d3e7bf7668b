/*
 * Names the tracing handler only by its class name string, so renaming
 * ConsumerEnhancerTracingHandler requires changing this string too.
 */
package com.alibaba.csp.pts.plugin.tracer.rabbit.amqp.v4x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class ConsumerEnhancer extends DefaultEnhancer {

    public ConsumerEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.rabbit.amqp.v4x.consumer.ConsumerEnhancerTracingHandler"));
    }
}
