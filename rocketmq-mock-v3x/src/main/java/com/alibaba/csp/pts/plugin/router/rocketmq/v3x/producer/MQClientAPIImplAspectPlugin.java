/*
 * Registers the producer-side mock as a router plugin under the same enable property as the
 * consumer plugin. As a result, pts.agent.rocket3.plugin.enabled switches both plugins, and a
 * missing property leaves both off. It joins MQClientAPIImplPointcut, which decides where to
 * intercept, with the enhancer that runs MQClientAPIImplEnhancerMockHandler. Each of these is
 * created once per plugin instance.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.producer;

import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@Order(30)
@EnableOnProperty(value = "pts.agent.rocket3.plugin.enabled", matchIfMissing = false)
public class MQClientAPIImplAspectPlugin implements AspectPlugin {

    private final Pointcut pointcut = new MQClientAPIImplPointcut();

    private final Enhancer enhancer = new MQClientAPIImplEnhancer();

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
