/*
 * Selects aspect plugins by type: the single-type overload wraps a non-null type in a one-element
 * list and defers to the list overload, which loads every AspectPlugin through SpiServiceLoader
 * and drops those whose type is not requested.
 */
package com.taobao.csp.ahas.service.plugin;

import com.alibaba.csp.pts.util.resource.SpiServiceLoader;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 默认插件管理器
 */
public class DefaultPluginManager implements PluginManager {
    @Override
    public List<AspectPlugin> getPlugins(PluginType type) {
        if (type == null) {
            return Collections.emptyList();
        }
        return getPlugins(Arrays.asList(type));
    }

    @Override
    public List<AspectPlugin> getPlugins(List<PluginType> types) {
        // A null or empty type list returns an empty list without loading any plugins.
        if (types == null || types.isEmpty()) {
            return Collections.emptyList();
        }

        List<AspectPlugin> plugins = SpiServiceLoader.load(AspectPlugin.class);

        if (plugins == null || plugins.isEmpty()) {
            return plugins;
        }

        Iterator<AspectPlugin> iterator = plugins.iterator();
        while (iterator.hasNext()) {
            AspectPlugin plugin = iterator.next();
            // Removal goes through the iterator on the loader's own list, and that same list is
            // returned, so no second list is built.
            if (!types.contains(plugin.getType())) {
                iterator.remove();
            }
        }

        return plugins;
    }
}
