/*
 * Names MessageListenerEnhancerTracingHandler by a fully qualified string, so renaming or moving
 * that class requires updating this string too.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class MessageListenerEnhancer extends DefaultEnhancer {

    public MessageListenerEnhancer() {
        super(new DefaultEnhancerHandler(
            "com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.consumer.MessageListenerEnhancerTracingHandler"));
    }

}
