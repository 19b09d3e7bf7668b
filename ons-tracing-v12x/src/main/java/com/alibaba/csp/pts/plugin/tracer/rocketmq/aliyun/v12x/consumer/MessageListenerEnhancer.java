/*
 * Binds the listener aspect to its tracing handler, which is named by its full class name in a
 * string, so that string must follow any rename or move of MessageListenerEnhancerTracingHandler.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class MessageListenerEnhancer extends DefaultEnhancer {

    public MessageListenerEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.consumer.MessageListenerEnhancerTracingHandler"));
    }
}
