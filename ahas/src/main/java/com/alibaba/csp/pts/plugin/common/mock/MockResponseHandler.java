/*
 * Receives a mock's outcome from a MockProvider, either an answer or an error. An implementation
 * may end the mocked call by throwing InterruptProcessException, or may ignore the outcome.
 */
package com.alibaba.csp.pts.plugin.common.mock;

import com.alibaba.csp.pts.plugin.common.mock.provider.MockRequest;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

/**
 * Hands a mock's answer to the mocked call.
 */
public interface MockResponseHandler {

    void returnImmediately(MockRequest request, Object mockResponse) throws InterruptProcessException;

    void throwImmediately(MockRequest request, Throwable throwable) throws InterruptProcessException;
}
