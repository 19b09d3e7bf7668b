/*
 * Holds a call to mock. It keeps the intercepted InvokeEvent, the rpc type and api that
 * TemplateMockProvider tags the mock's span with, and the rule whose error or response template
 * decides the answer. All four are final and set once.
 */
package com.alibaba.csp.pts.plugin.common.mock.provider;

import com.alibaba.csp.pts.model.config.mock.rule.MockRule;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

/**
 * A call to mock, with the rule that mocks it.
 */
public class MockRequest {
    private final InvokeEvent invokeEvent;
    private final Integer rpcType;
    private final String rpcApi;
    private final MockRule rule;

    public MockRequest(InvokeEvent invokeEvent, Integer rpcType, String rpcApi, MockRule rule) {
        this.invokeEvent = invokeEvent;
        this.rpcType = rpcType;
        this.rpcApi = rpcApi;
        this.rule = rule;
    }

    public InvokeEvent getInvokeEvent() {
        return invokeEvent;
    }

    public Integer getRpcType() {
        return rpcType;
    }

    public String getRpcApi() {
        return rpcApi;
    }

    public MockRule getRule() {
        return rule;
    }

    /**
     * The arguments the mock's template sees.
     */
    public Object[] getBizMethodArgs() {
        // By default the intercepted method's own arguments; ClientMockRequest replaces them when
        // the business method's arguments are given.
        return invokeEvent.getMethodArgs();
    }
}
