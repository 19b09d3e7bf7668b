/*
 * Holds a fixed request path for each endpoint constant; HEARTBEAT is the only constant.
 */
package com.taobao.csp.ahas.transport.api;

/**
 * The agent gateway's endpoints.
 */
public enum AgwRequestUri {
    HEARTBEAT("/agent/heartbeat");

    private final String path;

    AgwRequestUri(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
