package com.alibaba.csp.pts.plugin.common.mock;

import com.alibaba.csp.pts.plugin.common.mock.provider.MockRequest;

/**
 * For mocks whose answer goes nowhere, such as a consumed message: the mock itself is the call.
 */
public class MockResponseEmptyHandler implements MockResponseHandler {
    public static final MockResponseEmptyHandler INSTANCE = new MockResponseEmptyHandler();

    @Override
    public void returnImmediately(MockRequest request, Object mockResponse) {
    }

    @Override
    public void throwImmediately(MockRequest request, Throwable throwable) {
    }
}
