/*
 * Stand-in for Dubbo 2.6 (com.alibaba.dubbo): only what the plugins use, and an in-JVM call through
 * a consumer and a provider filter chain.
 */
package com.alibaba.dubbo.common;

import java.util.Map;

public class URL {
    private final Map<String, String> parameters;

    public URL(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }
}
