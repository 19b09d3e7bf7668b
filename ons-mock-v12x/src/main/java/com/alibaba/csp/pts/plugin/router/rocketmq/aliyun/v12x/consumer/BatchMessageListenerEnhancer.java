/*
 * Gives the framework's default enhancer the batch mock handler as a fully qualified class-name
 * string, so that string must track the handler's real package and name.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.aliyun.v12x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class BatchMessageListenerEnhancer extends DefaultEnhancer {

    public BatchMessageListenerEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.router.rocketmq.aliyun.v12x.consumer.BatchMessageListenerEnhancerMockHandler"));
    }
}
