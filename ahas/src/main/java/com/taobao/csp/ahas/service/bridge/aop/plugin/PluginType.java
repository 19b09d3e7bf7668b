package com.taobao.csp.ahas.service.bridge.aop.plugin;

public enum PluginType {
    /**
     * Routes test traffic to shadow resources, or mocks it.
     */
    Router,

    /**
     * Traces calls.
     */
    Tracer,

    /**
     * Puts flow-control entries around calls.
     */
    SENTINEL
}
