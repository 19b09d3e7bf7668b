package com.taobao.csp.ahas.service.plugin;

import com.taobao.csp.ahas.service.bridge.aop.plugin.AspectPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.PluginType;

import java.util.List;

/**
 * 插件管理器
 */
public interface PluginManager {

    /**
     * 获取类型为 <code>type</code> 的插件
     *
     * @param type PluginType
     * @return plugins
     */
    List<AspectPlugin> getPlugins(PluginType type);

    /**
     * 获取类型为 <code>types</code> 集合的插件
     *
     * @param types plugin types
     * @return plugins
     */
    List<AspectPlugin> getPlugins(List<PluginType> types);
}
