/*
 * Registers the OkHttp call tracer as a Tracer plugin that pairs the okhttp3.Call pointcut with
 * the enhancer that routes matched calls to the tracing handler. It stays enabled unless its
 * enabled property is set otherwise, because a missing property counts as a match.
 */
package com.alibaba.csp.pts.plugin.tracer.okhttp.v4x;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.ok.httpclient4.plugin.enabled", matchIfMissing = true)
public class CallAspectPlugin implements AspectPlugin {

	/**
	 * Both objects are built once per plugin instance, so each getter hands back the same pointcut
	 * and enhancer on every call.
	 */
	private final Pointcut pointcut = new CallPointcut();
    private final Enhancer enhancer = new CallEnhancer();

    @Override
    public PluginType getType() {
        return PluginType.Tracer;
    }

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
