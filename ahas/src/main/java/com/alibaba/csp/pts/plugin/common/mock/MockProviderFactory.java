package com.alibaba.csp.pts.plugin.common.mock;

import com.alibaba.csp.pts.model.config.mock.rule.MockRule;
import com.alibaba.csp.pts.plugin.common.mock.provider.MockProvider;
import com.alibaba.csp.pts.plugin.common.mock.provider.TemplateMockProvider;

/**
 * Chooses the provider that answers a rule's mocks; every rule is answered from its template.
 */
public class MockProviderFactory {
    private static final MockProviderFactory INSTANCE = new MockProviderFactory();
    private final MockProvider templateProvider = new TemplateMockProvider();

    public static MockProviderFactory getInstance() {
        return INSTANCE;
    }

    public MockProvider get(MockRule rule) {
        return templateProvider;
    }
}
