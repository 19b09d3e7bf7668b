/*
 * Hands the bridge the tracing handler by its fully qualified class name, so renaming or moving
 * MessageListenerEnhancerTracingHandler requires updating this string.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class MessageListenerEnhancer extends DefaultEnhancer {
    public MessageListenerEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.consumer.MessageListenerEnhancerTracingHandler"));
    }
}
