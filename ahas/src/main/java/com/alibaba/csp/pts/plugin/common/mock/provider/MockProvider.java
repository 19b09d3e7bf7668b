package com.alibaba.csp.pts.plugin.common.mock.provider;

import com.alibaba.csp.pts.plugin.common.mock.MockResponseHandler;

/**
 * Answers mocked calls.
 */
public interface MockProvider {

    /**
     * Hands the answer to the response handler, which may end the call at once.
     */
    void mock(MockRequest request, MockResponseHandler responseHandler) throws Exception;
}
