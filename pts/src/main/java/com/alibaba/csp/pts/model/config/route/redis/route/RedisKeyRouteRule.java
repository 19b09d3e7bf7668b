package com.alibaba.csp.pts.model.config.route.redis.route;

import lombok.Data;

/**
 * Maps Redis keys of test traffic to shadow keys.
 */
@Data
public class RedisKeyRouteRule {

    /**
     * String.format pattern of the shadow key, such as "pts_%s".
     */
    private String keyFormat;
}
