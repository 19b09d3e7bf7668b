package com.alibaba.csp.pts.config.manager;

import com.alibaba.csp.pts.config.manager.holder.RedisConfigHolder;
import com.alibaba.csp.pts.util.codec.JsonCodec;

import java.util.Map;

import pts.shade.org.apache.commons.lang3.StringUtils;

/**
 * The route rules of the routeConfig pushed by the gateway.
 */
public class RouteConfigManager {
    private static volatile RedisConfigHolder redisConfigHolder = new RedisConfigHolder(null);

    public static RedisConfigHolder getRedisConfigHolder() {
        return redisConfigHolder;
    }

    /**
     * Replaces every route rule and the strict routing mode; a blank config clears the rules.
     * Throws on bad JSON, leaving the rules as they were.
     */
    public static void update(String json) {
        RouteConfig config = JsonCodec.fromJson(StringUtils.defaultIfBlank(json, "{}"), RouteConfig.class);
        redisConfigHolder = new RedisConfigHolder(config.redis);
        if (config.strictRoutingMode != null) {
            SystemConfigManager.setStrictRoutingMode(config.strictRoutingMode);
        }
    }

    private static class RouteConfig {
        private Boolean strictRoutingMode;
        private Map<String, Object> redis;
    }
}
