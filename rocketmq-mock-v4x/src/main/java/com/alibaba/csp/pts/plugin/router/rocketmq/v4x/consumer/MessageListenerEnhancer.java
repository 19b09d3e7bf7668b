/*
 * Enhancer that sends matched listener calls to the consumer mock handler.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v4x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class MessageListenerEnhancer extends DefaultEnhancer {
    public MessageListenerEnhancer() {
        // The handler is named by a string, so this must change if that class is renamed or moved.
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.router.rocketmq.v4x.consumer.MessageListenerEnhancerMockHandler"));
    }
}
