package com.alibaba.csp.pts.config.manager.holder;

import com.alibaba.csp.pts.util.codec.JsonCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * The Redis route rules, by URI such as "redis://*&#47;0", kept as read and typed on lookup.
 */
public class RedisConfigHolder {
    private final Map<String, Object> rules = new HashMap<String, Object>();

    public RedisConfigHolder(Map<String, Object> routeRules) {
        if (routeRules != null) {
            rules.putAll(routeRules);
        }
    }

    /**
     * @return the rule under that URI as the given type, null when there is none
     */
    public <T> T getRouteRule(String uri, Class<T> type) {
        Object rule = rules.get(uri);
        return rule == null ? null : JsonCodec.fromJson(JsonCodec.toJson(rule), type);
    }
}
