package com.alibaba.csp.pts.plugin.common.mock.provider;

import com.alibaba.csp.pts.model.config.mock.rule.MockRule;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

/**
 * A call the application serves, such as a consumed message, handled by the mock instead of the
 * application; its span joins the caller's trace.
 */
public class ServerMockRequest extends MockRequest {
    private final Map<String, String> tracingHeaders;

    public ServerMockRequest(InvokeEvent invokeEvent, Integer rpcType, String rpcApi, MockRule rule,
            Map<String, String> tracingHeaders) {
        super(invokeEvent, rpcType, rpcApi, rule);
        this.tracingHeaders = tracingHeaders;
    }

    public Map<String, String> getTracingHeaders() {
        return tracingHeaders;
    }
}
