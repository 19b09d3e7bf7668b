/*
 * Hands out only the servlet-context plugin whatever type is asked for, and the list overload
 * ignores its argument, even null or empty, and delegates with SENTINEL.
 */
package com.taobao.csp.ahas.service.plugin;

import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;
import com.taobao.csp.ahas.service.servlet.ServletContextAspectPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterPluginService implements PluginManager {
    @Override
    public List<AspectPlugin> getPlugins(PluginType type) {
        if (type == null) {
            return Collections.emptyList();
        }

        // A new list and a new plugin instance are built on every call, and only a null type gives
        // an empty list.
        ArrayList<AspectPlugin> aspectPlugins = new ArrayList<AspectPlugin>();
        aspectPlugins.add(new ServletContextAspectPlugin());
        return aspectPlugins;
    }

    @Override
    public List<AspectPlugin> getPlugins(List<PluginType> types) {
        return getPlugins(PluginType.SENTINEL);
    }
}
