package com.alibaba.csp.pts.plugin.tracer.spring.cloud.gateway.v2x;

import org.springframework.http.HttpStatus;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.web.server.ServerWebExchange;

/**
 * What the gateway tracing reads from an exchange.
 */
public class GatewayTracingAdapter {
    private static final String BEST_MATCHING_PATTERN = "org.springframework.web.reactive.HandlerMapping.bestMatchingPattern";

    public static String getRpcParameters(ServerHttpRequest request) {
        return request.getURI().getRawQuery();
    }

    /**
     * The pattern of the handler mapping that matched, null when none did.
     */
    public static String getRpcPattern(ServerWebExchange exchange) {
        Object pattern = exchange.getAttribute(BEST_MATCHING_PATTERN);
        return pattern == null ? null : pattern.toString();
    }

    /**
     * The status of the proxied response; 200 when none was set.
     */
    public static String getStatusCode(ServerHttpResponse response) {
        HttpStatus status = response.getStatusCode();
        return String.valueOf(status == null ? 200 : status.value());
    }
}
