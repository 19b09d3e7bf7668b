/*
 * Static readers that turn a WebFlux exchange, request or response into the strings a server span
 * records. These are the propagation headers, a "method path" label, the caller app header, the
 * remote IP, the raw query, the matched handler pattern and the status. Readers of optional values
 * give null or a default instead of throwing.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.webflux.v5x;

import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.web.server.ServerWebExchange;

/**
 * What the WebFlux server tracing reads from an exchange.
 */
public class WebFluxTracingAdapter {
    private static final String BEST_MATCHING_PATTERN = "org.springframework.web.reactive.HandlerMapping.bestMatchingPattern";

    /**
     * The X-PTS-* headers the request carries, whatever their case.
     */
    public static Map<String, String> getTracingHeaders(ServerHttpRequest request) {
        Map<String, String> headers = new HashMap<String, String>();
        for (String name : PtsHeaderFormatter.HEADERS) {
            // HttpHeaders looks names up case-insensitively, so a header sent as x-pts-traceid is
            // stored under the spelling in HEADERS. Only the first value of a repeated header is
            // kept.
            String value = request.getHeaders().getFirst(name);
            if (value != null) {
                headers.put(name, value);
            }
        }
        return headers;
    }

    /**
     * Such as "GET /users/7".
     */
    public static String getRpcApi(ServerHttpRequest request) {
        // The path excludes the query, so "/users?id=1" gives "GET /users".
        return request.getMethodValue() + " " + request.getPath().value();
    }

    public static String getClientApp(ServerHttpRequest request) {
        return request.getHeaders().getFirst(PtsHeaderFormatter.APP);
    }

    public static String getRemoteIpAddress(ServerHttpRequest request) {
        InetSocketAddress address = request.getRemoteAddress();
        // The address is unresolved when getAddress is null, and then no IP is reported.
        return address == null || address.getAddress() == null ? null : address.getAddress().getHostAddress();
    }

    public static String getRpcParameters(ServerHttpRequest request) {
        // Still percent-encoded, and null when the URI has no query; "/users?id=1" gives "id=1".
        return request.getURI().getRawQuery();
    }

    /**
     * The pattern of the handler mapping that matched, null when none did.
     */
    public static String getRpcPattern(ServerWebExchange exchange) {
        // In WebFlux this attribute holds a PathPattern, whose toString gives the pattern text,
        // such as "/users/{id}".
        Object pattern = exchange.getAttribute(BEST_MATCHING_PATTERN);
        return pattern == null ? null : pattern.toString();
    }

    /**
     * The response status; 200 when none was set.
     */
    public static String getStatusCode(ServerHttpResponse response) {
        HttpStatus status = response.getStatusCode();
        return String.valueOf(status == null ? 200 : status.value());
    }
}
