/*
 * Hands the intercepted send calls to MQClientAPIImplEnhancerTracingHandler, which is named here
 * only by its full class name, so renaming or moving that class means changing this string too.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.producer;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class MQClientAPIImplEnhancer extends DefaultEnhancer {

    public MQClientAPIImplEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.producer.MQClientAPIImplEnhancerTracingHandler"));
    }
}
