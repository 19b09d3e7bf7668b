package com.alibaba.csp.pts.plugin.common.mock;

import com.alibaba.csp.pts.plugin.common.mock.provider.ClientMockRequest;
import com.alibaba.csp.pts.plugin.common.mock.provider.MockProvider;
import com.alibaba.csp.pts.plugin.common.mock.provider.MockRequest;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * Mocks the calls of test traffic that have a mock rule: the call returns, or throws, the mock's
 * answer instead of running. A call without a rule, or of normal traffic, runs as it is.
 */
public abstract class EnhancerMockHandler implements EnhancerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(EnhancerMockHandler.class);

    private final MockProvider provider;
    private final MockResponseHandler responseHandler;

    /**
     * The call returns the mock's answer as it is, or throws its error.
     */
    public EnhancerMockHandler() {
        this(null, new MockResponseHandler() {
            @Override
            public void returnImmediately(MockRequest request, Object mockResponse) throws InterruptProcessException {
                InterruptProcessException.throwReturnImmediately(mockResponse);
            }

            @Override
            public void throwImmediately(MockRequest request, Throwable throwable) throws InterruptProcessException {
                InterruptProcessException.throwThrowsImmediately(throwable);
            }
        });
    }

    /**
     * @param provider the provider of every mock; null for the one the rule's provider factory
     *                 chooses
     */
    public EnhancerMockHandler(MockProvider provider, MockResponseHandler responseHandler) {
        this.provider = provider;
        this.responseHandler = responseHandler;
    }

    /**
     * @return the mock of the call; null when the call is not mocked
     */
    protected abstract ClientMockRequest createRequest(InvokeEvent event);

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) throws InterruptProcessException {
        if (!TracerFactory.getTracer().hasTestBag(TestBagEnum.REDIRECT)) {
            return;
        }
        ClientMockRequest request = createRequest(event);
        if (request == null) {
            return;
        }
        try {
            (provider != null ? provider : MockProviderFactory.getInstance().get(request.getRule()))
                    .mock(request, responseHandler);
        } catch (InterruptProcessException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.warn("mock failed, the call runs, {}", e.toString());
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
