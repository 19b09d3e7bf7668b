/*
 * Registers the consumer-side mock as a router plugin that is active only when the property
 * pts.agent.rocket3.plugin.enabled is set, because a missing property counts as off. It pairs the
 * listener pointcut, which picks the calls to intercept, with the enhancer that runs the mock
 * handler around them. Both are built once per plugin instance, and the getters return those same
 * objects every time.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.consumer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(30)
@EnableOnProperty(value = "pts.agent.rocket3.plugin.enabled", matchIfMissing = false)
public class MessageListenerAspectPlugin implements AspectPlugin {

    private final Pointcut pointcut = new MessageListenerPointcut();

    private final Enhancer enhancer = new MessageListenerEnhancer();

    @Override
    public PluginType getType() {
        return PluginType.Router;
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
