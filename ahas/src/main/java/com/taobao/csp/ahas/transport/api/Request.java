package com.taobao.csp.ahas.transport.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request between the agent and the agent gateway: named parameters, sent as JSON.
 */
public class Request {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public Request addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
