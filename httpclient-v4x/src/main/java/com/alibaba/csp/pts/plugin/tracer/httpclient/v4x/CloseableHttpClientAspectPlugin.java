/*
 * Registers a tracer plugin that pairs the pointcut on CloseableHttpClient.doExecute with the
 * enhancer that sends those calls to the tracing handler. It carries order 10 and is enabled by
 * the property pts.agent.httpclient4.plugin.enabled, with a missing property counting as enabled.
 */
package com.alibaba.csp.pts.plugin.tracer.httpclient.v4x;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(10)
@EnableOnProperty(value = "pts.agent.httpclient4.plugin.enabled", matchIfMissing = true)
public class CloseableHttpClientAspectPlugin implements AspectPlugin {

    /**
     * Both parts are built once per plugin instance, and every getter call returns the same
     * objects.
     */
    private final Pointcut pointcut = new CloseableHttpClientPointcut();

    private final Enhancer enhancer = new CloseableHttpClientEnhancer();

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
