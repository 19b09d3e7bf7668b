/*
 * Delegates each advice on batch listener calls to BatchMessageListenerEnhancerSecurityHandler,
 * which is given by class name rather than referenced directly.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.kafka.v10x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class BatchMessageListenerEnhancer extends DefaultEnhancer {

    public BatchMessageListenerEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.spring.kafka.v10x.consumer.BatchMessageListenerEnhancerSecurityHandler"));
    }
}
