package com.taobao.csp.ahas.service.bridge.aop.plugin;

/**
 * Weaves an Enhancer into the calls a Pointcut matches. Listed in
 * META-INF/services/com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin.
 */
public interface AspectPlugin {

    PluginType getType();

    Pointcut getPointcut();

    Enhancer getEnhancer();
}
