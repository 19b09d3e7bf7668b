/*
 * Static helpers that turn a Feign Request into the strings used on a span. They also write trace
 * headers into the request through reflection. The method comes from the thread's
 * FeignTracingContext when one exists; otherwise a probe of Request's fields finds it and caches
 * which field worked. Failures never escape: parse errors yield a fallback string, and header
 * injection problems are only logged.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.alibaba.csp.pts.util.reflect.ReflectUtil;

import feign.Request;
import feign.Response;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.apache.commons.lang3.exception.ExceptionUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class FeignTracingAdapter {
    private static final Logger LOGGER = LoggerFactory.getLogger(FeignTracingAdapter.class);

    /**
     * VERSION stays -1 until a probe finds a method field, then holds 9 for the "method" field or
     * 10 for "httpMethod". It is shared by all callers.
     */
    private static int VERSION = -1;
    private static int VERSION_9x = 9;
    private static int VERSION_10x = 10;

    public static String getResponseStatus(Response response) {
        if (response == null) {
            return "200";
        }

        return String.valueOf(response.status());
    }

    public static String getRpcApi(Request request) {
        try {
            URL url = new URL(request.url());
            StringBuilder sb = new StringBuilder();
            sb.append(getRequestMethod(request)).append(" ").append(url.getPath());
            return sb.toString();
        } catch (Exception e) {
            return request.url();
        }
    }

    /**
     * Returns "" when there is no context or on any failure. StringUtils.replace leaves the path
     * unchanged when the resolved URL is null, so an unset resolved URL keeps the concrete path.
     */
    public static String getRpcPattern(Request request) {
        FeignTracingContext context = FeignTracingContext.get();

        if (context == null) {
            return "";
        }

        try {
            URL url = new URL(request.url());
            // Swaps the substituted segment back to the template. For example, path /users/42 with
            // resolved /users/42 and origin /users/{id} gives /users/{id}.
            String rpcPattern = StringUtils.replace(url.getPath(), context.getResolvedUrl(), context.getOriginUrl());

            StringBuilder sb = new StringBuilder();
            sb.append(context.getMethod()).append(" ").append(rpcPattern);
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String getRequestMethod(Request request) {
        FeignTracingContext context = FeignTracingContext.get();
        if (context != null) {
            return context.getMethod();
        }
        Object value;
        // Once VERSION is cached, only one field is read per call. Before that, "method" is tried
        // first and then "httpMethod", and whichever is non-null sets the cache.
        if (VERSION == VERSION_9x) {
            value = ReflectUtil.getFieldValueQuietly(request, "method");
        } else if (VERSION == VERSION_10x) {
            value = ReflectUtil.getFieldValueQuietly(request, "httpMethod");
        } else {
            value = ReflectUtil.getFieldValueQuietly(request, "method");
            if (value != null) {
                VERSION = VERSION_9x;
            } else {
                value = ReflectUtil.getFieldValueQuietly(request, "httpMethod");
                if (value != null) {
                    VERSION = VERSION_10x;
                }
            }
        }
        // When neither field is found, the method part becomes an empty string, giving an API such
        // as " /users/42".
        if (value == null) {
            value = "";
        }
        return value.toString();
    }

    public static String getRpcParam(Request request) {
        try {
            URL url = new URL(request.url());
            // URL.getQuery returns null when the URL has no query, so the result may be null
            // rather than "".
            return url.getQuery();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Does nothing for a null or empty map. Otherwise it replaces the request's headers with a new
     * unmodifiable map. Existing headers are copied in their order, then each injected key is
     * added with a single-value list. For example, {Accept:[json]} plus {traceid:abc} gives
     * {Accept:[json], traceid:[abc]}. Keys are compared exactly, so an injected key replaces the
     * whole collection under the same spelling. Any error is logged and the request goes out with
     * its original headers.
     */
    public static void injectIntoHeaders(Request request, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        try {
            // The field is looked up on Request.class itself, not on the runtime class of the
            // argument.
            Field field = Request.class.getDeclaredField("headers");
            try {
                Field modifiersField = Field.class.getDeclaredField("modifiers");
                modifiersField.setAccessible(true);
                // Clears FINAL on the Field so that set can replace the headers map.
                modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            } catch (NoSuchFieldException hidden) {
                // JDK 12+ hides Field.modifiers; setAccessible alone then lets the final field be
                // set.
            }
            // Must come after the modifier handling and before set, or set on the final field
            // throws IllegalAccessException.
            field.setAccessible(true);

            Map<String, Collection<String>> tempMap = new LinkedHashMap<String, Collection<String>>();
            tempMap.putAll(request.headers());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                tempMap.put(entry.getKey(), Arrays.asList(entry.getValue()));
            }
            field.set(request, Collections.unmodifiableMap(tempMap));
        } catch (NoSuchFieldException e) {
            LOGGER.error("{} headers field not found, {} ", request.getClass().getName(), ExceptionUtils.getRootCauseMessage(e));
        } catch (IllegalAccessException e) {
            LOGGER.error("{} headers field illegal access, {} ", request.getClass().getName(), ExceptionUtils.getRootCauseMessage(e));
        } catch (Exception e) {
            LOGGER.error("{} injectIntoHeaders failed, {} ", request.getClass().getName(), ExceptionUtils.getRootCauseMessage(e));
        }

    }

}
