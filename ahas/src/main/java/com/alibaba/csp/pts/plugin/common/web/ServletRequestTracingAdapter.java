package com.alibaba.csp.pts.plugin.common.web;

import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;

/**
 * What the server tracing of servlet containers reads from a request.
 */
public class ServletRequestTracingAdapter {

    /**
     * The X-PTS-* headers the request carries, whatever their case.
     */
    public static Map<String, String> getTracingHeaders(HttpServletRequest request) {
        Map<String, String> headers = new HashMap<String, String>();
        for (String name : PtsHeaderFormatter.HEADERS) {
            String value = request.getHeader(name);
            if (value != null) {
                headers.put(name, value);
            }
        }
        return headers;
    }

    /**
     * Such as "GET /users/7".
     */
    public static String getRpcApi(HttpServletRequest request) {
        return request.getMethod() + " " + request.getRequestURI();
    }

    public static String getClientApp(HttpServletRequest request) {
        return request.getHeader(PtsHeaderFormatter.APP);
    }

    public static String getClientIp(HttpServletRequest request) {
        return request.getRemoteAddr();
    }

    public static String getRpcParam(HttpServletRequest request) {
        return request.getQueryString();
    }

    /**
     * The servlet mapping the request matched, such as "/users/*".
     */
    public static String getRpcPattern(HttpServletRequest request) {
        return request.getPathInfo() == null ? request.getServletPath() : request.getServletPath() + "/*";
    }

    /**
     * The exception the container stored on the request while handling it.
     */
    public static Throwable getRpcException(HttpServletRequest request) {
        return (Throwable) request.getAttribute(RequestDispatcher.ERROR_EXCEPTION);
    }
}
