/*
 * Sentinel plugins extend this so their type is always SENTINEL.
 */
package com.taobao.csp.ahas.service.bridge.aop.plugin;

public abstract class AbstractSentinelPlugin implements SentinelPlugin {

    @Override
    public PluginType getType() {
        return PluginType.SENTINEL;
    }
}
