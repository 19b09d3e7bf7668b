/*
 * Loads every SentinelPlugin once through SpiServiceLoader in the constructor and keeps them, so
 * both lookups return that cached set, with the list overload ignoring its argument and passing
 * SENTINEL.
 */
package com.taobao.csp.ahas.service.plugin;

import com.alibaba.csp.pts.util.resource.SpiServiceLoader;
import com.taobao.csp.ahas.middleware.logger.Logger;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.SentinelPlugin;
import com.taobao.csp.ahas.service.bridge.logger.LoggerInit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @description: 加载Sentinel的插件
 */
public class SentinelPluginService implements PluginManager {
    private static final Logger LOGGER = LoggerInit.LOGGER;
    /**
     * Starts empty and is replaced by the loader's result during construction, so later lookups
     * never reload plugins.
     */
    private List<SentinelPlugin> plugins = new ArrayList<>();

    public SentinelPluginService() {
        loadSentinelPlugins();
    }

    private void loadSentinelPlugins() {
        plugins = SpiServiceLoader.load(SentinelPlugin.class);
        LOGGER.info("Sentinel", "Sentinel service load plugins: {}", new Object[]{Arrays.toString(plugins.toArray())});
    }

    @Override
    public List<AspectPlugin> getPlugins(PluginType type) {
        if (type == null) {
            return Collections.emptyList();
        }
        // Any non-null type gets a new ArrayList copy of the cache, so a caller that changes the
        // returned list leaves the cache as it was.
        return new ArrayList<>(plugins);
    }

    @Override
    public List<AspectPlugin> getPlugins(List<PluginType> types) {
        return getPlugins(PluginType.SENTINEL);
    }
}
