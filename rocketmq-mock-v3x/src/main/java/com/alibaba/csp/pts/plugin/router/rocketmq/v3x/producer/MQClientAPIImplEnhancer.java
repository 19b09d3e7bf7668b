/*
 * Supplies the producer-side enhancer, which names its handler by a fully qualified class name
 * string, so moving or renaming that handler class must be matched here.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.producer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class MQClientAPIImplEnhancer extends DefaultEnhancer {

    public MQClientAPIImplEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.router.rocketmq.v3x.producer.MQClientAPIImplEnhancerMockHandler"));
    }
}
