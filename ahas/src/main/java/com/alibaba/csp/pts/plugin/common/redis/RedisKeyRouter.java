package com.alibaba.csp.pts.plugin.common.redis;

import com.alibaba.csp.pts.model.config.route.redis.route.RedisKeyRouteRule;
import com.alibaba.csp.pts.util.redis.ThreadLocalUtils;

/**
 * Maps Redis keys of test traffic to their shadow keys.
 */
public class RedisKeyRouter {

    /**
     * The rule's key format applied to the key, such as "pts_%s"; the key itself without a rule.
     */
    public static String createStringShadowKey(RedisKeyRouteRule rule, String key) {
        if (rule == null || rule.getKeyFormat() == null || key == null) {
            return key;
        }
        String shadowKey = String.format(rule.getKeyFormat(), key);
        ThreadLocalUtils.putRoutedKey(key, shadowKey);
        return shadowKey;
    }
}
