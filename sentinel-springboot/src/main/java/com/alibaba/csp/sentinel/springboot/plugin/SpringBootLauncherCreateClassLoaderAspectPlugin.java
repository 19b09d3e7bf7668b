/*
 * Supplies a Sentinel plugin made of one pointcut and one enhancer, each built once when the
 * plugin is constructed and returned unchanged by its two getters.
 */
package com.alibaba.csp.sentinel.springboot.plugin;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.hacker.plugin.springboot.enabled", matchIfMissing = true)
public class SpringBootLauncherCreateClassLoaderAspectPlugin extends AbstractSentinelPlugin {

    /**
     * Built once per plugin, so every call to getPointcut hands back this same object.
     */
    private final Pointcut pointcut = new SpringBootLauncherCreateClassLoaderPointcut();

    /**
     * Likewise built once; getEnhancer always returns this single instance.
     */
    private final Enhancer enhancer = new SpringBootLauncherCreateClassLoaderEnhancer();

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }

}
