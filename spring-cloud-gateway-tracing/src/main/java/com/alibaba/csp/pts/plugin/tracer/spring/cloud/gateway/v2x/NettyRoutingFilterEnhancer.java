/*
 * Delegates each advice on NettyRoutingFilter's woven method to
 * NettyRoutingFilterEnhancerTracingHandler, which is given by class name rather than referenced
 * directly.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.cloud.gateway.v2x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class NettyRoutingFilterEnhancer extends DefaultEnhancer {

    public NettyRoutingFilterEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.spring.cloud.gateway.v2x.NettyRoutingFilterEnhancerTracingHandler"));
    }
}
