/*
 * Binds the producer aspect to its tracing handler, which is named by its full class name in a
 * string that must follow any rename or move of that class.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.producer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class ProducerImplEnhancer extends DefaultEnhancer {

    public ProducerImplEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.producer.ProducerImplEnhancerTracingHandler"));
    }
}
