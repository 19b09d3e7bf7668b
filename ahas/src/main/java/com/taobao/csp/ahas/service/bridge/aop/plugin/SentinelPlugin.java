package com.taobao.csp.ahas.service.bridge.aop.plugin;

/**
 * A flow-control plugin, listed in
 * META-INF/services/com.taobao.csp.ahas.service.bridge.aop.plugin.SentinelPlugin.
 */
public interface SentinelPlugin extends AspectPlugin {
}
