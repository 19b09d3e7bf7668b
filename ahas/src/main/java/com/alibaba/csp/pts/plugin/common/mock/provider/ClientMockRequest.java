package com.alibaba.csp.pts.plugin.common.mock.provider;

import com.alibaba.csp.pts.model.config.mock.rule.MockRule;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.lang.reflect.Method;

/**
 * A call the application makes, answered by the mock instead of the server.
 */
public class ClientMockRequest extends MockRequest {
    private Object[] bizMethodArgs;

    public ClientMockRequest(InvokeEvent invokeEvent, Integer rpcType, String rpcApi, MockRule rule) {
        super(invokeEvent, rpcType, rpcApi, rule);
    }

    /**
     * The arguments of the business method, where the intercepted method is not it, such as the
     * invocation handler of a client proxy.
     */
    public ClientMockRequest updateBizMethodArgs(Object[] bizMethodArgs) {
        this.bizMethodArgs = bizMethodArgs;
        return this;
    }

    @Override
    public Object[] getBizMethodArgs() {
        return bizMethodArgs != null ? bizMethodArgs : super.getBizMethodArgs();
    }

    /**
     * What the business method returns: for an invocation handler's invoke(proxy, method, args),
     * the proxied method's type.
     */
    public Class<?> getReturnType() {
        Object[] args = getInvokeEvent().getMethodArgs();
        if (args.length == 3 && args[1] instanceof Method) {
            return ((Method) args[1]).getReturnType();
        }
        return getInvokeEvent().getMethod().getReturnType();
    }
}
