/*
 * Supplies the consumer-side enhancer, which names its handler by a fully qualified class name
 * string, so moving or renaming that handler class must be matched here.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class MessageListenerEnhancer extends DefaultEnhancer {

    public MessageListenerEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.router.rocketmq.v3x.consumer.MessageListenerEnhancerMockHandler"));
    }
}
