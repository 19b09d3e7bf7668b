/*
 * Supplies the enhancer for the MongoDB connection plugin by handing all advice to the tracing
 * handler named below.
 */
package com.alibaba.csp.pts.plugin.tracer.mongodb.v3x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

/**
 * 这个类是拦截某些方法并添加逻辑的处理类
 */
public class ConnectionEnhancer extends DefaultEnhancer {

    public ConnectionEnhancer() {
        // The handler is given only as a string, so it must match
        // ConnectionEnhancerTracingHandler's fully qualified name.
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.mongodb.v3x.ConnectionEnhancerTracingHandler"));
    }
}
