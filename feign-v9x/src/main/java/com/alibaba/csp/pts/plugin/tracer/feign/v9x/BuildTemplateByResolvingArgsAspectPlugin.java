/*
 * Registers the tracing advice that runs around Feign's template-resolving step. It pairs the
 * resolve pointcut with its enhancer so that the request method and the URL before and after
 * argument substitution can be captured. The annotation ties it to the
 * pts.agent.feign.plugin.enabled property, and matchIfMissing keeps it active when that property
 * is absent.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "pts.agent.feign.plugin.enabled", matchIfMissing = true)
public class BuildTemplateByResolvingArgsAspectPlugin implements AspectPlugin {
    /**
     * Each plugin instance builds one pointcut and one enhancer. The getters below hand out these
     * same objects on every call.
     */
    private final Pointcut pointcut = new BuildTemplateByResolvingArgsPointcut();
    private final Enhancer enhancer = new BuildTemplateByResolvingArgsEnhancer();

    public BuildTemplateByResolvingArgsAspectPlugin() {
    }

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
