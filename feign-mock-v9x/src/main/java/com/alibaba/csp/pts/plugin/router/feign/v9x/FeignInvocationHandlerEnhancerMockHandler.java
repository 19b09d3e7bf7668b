/*
 * Decides whether a configured mock rule applies to each intercepted Feign proxy call and, if one
 * does, builds the mock request. First, accept filters out Object methods. Then createRequest
 * reads the invoked interface method and its arguments from the event. It finds a matching rule in
 * the Feign config holder and wraps it with an api name of the form class#method.
 */
package com.alibaba.csp.pts.plugin.router.feign.v9x;

import com.alibaba.csp.pts.config.manager.MockConfigManager;
import com.alibaba.csp.pts.config.manager.holder.FeignConfigHolder;
import com.alibaba.csp.pts.model.config.mock.rule.FeignClientMockRule;
import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.mock.EnhancerMockHandler;
import com.alibaba.csp.pts.plugin.common.mock.provider.ClientMockRequest;
import com.alibaba.csp.pts.util.reflect.TypeUtil;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class FeignInvocationHandlerEnhancerMockHandler extends EnhancerMockHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(FeignInvocationHandlerEnhancerMockHandler.class);

    /**
     * Proxy calls to these Object methods are never mocked.
     */
    private static final List<String> METHOD_IGNORE = Arrays.asList(new String[]{"equals", "hashCode", "toString"});

    @Override
    public boolean accept(InvokeEvent event) {
        // Argument 1 of invoke(Object, Method, Object[]) is the interface method being called, as
        // fixed by the pointcut's parameter list.
        if (METHOD_IGNORE.contains(((Method) event.getMethodArg(1)).getName())) {
            return false;
        }
        return true;
    }

    @Override
    protected ClientMockRequest createRequest(InvokeEvent event) {

        Method targetMethod = (Method) event.getMethodArgs()[1];
        FeignClientMockRule mockRule = this.findMockRule(event.getClassLoader(), targetMethod);
        // 没有找到mock规则
        if (mockRule == null) {
            // A call with no matching rule gets no mock request.
            return null;
        }

        // Argument 2 holds the business call's own arguments, which are attached to the request.
        Object[] methodArgs = (Object[]) event.getMethodArg(2);
        String rpcApi = FeignMockAdapter.getRpcApi(mockRule);
        return new ClientMockRequest(event, RpcTypes.FEIGN_CLIENT, rpcApi, mockRule).updateBizMethodArgs(methodArgs);
    }

    /**
     * 从配置中获取mock，有些接口不需要做mock
     */
    private FeignClientMockRule findMockRule(ClassLoader classLoader, Method method) {
        FeignConfigHolder configHolder = MockConfigManager.getFeignConfigHolder();

        // Rules are looked up by method name alone, so overloads and same-named methods of other
        // clients share one list. The loop below narrows it.
        List<FeignClientMockRule> rules = configHolder.getMockRules(method.getName());
        if (rules == null || rules.isEmpty()) {
            return null;
        }

        Class targetClass = method.getDeclaringClass();
        // The first rule whose parameter types and class name both match wins, so list order
        // decides between duplicates. For example, with overloads get(Long) and get(String), only
        // the rule whose types fit the invoked overload is returned.
        for (FeignClientMockRule rule : rules) {
            if (TypeUtil.isTypesMatch(classLoader, rule.getParameterTypes(), method.getParameterTypes())
                    && TypeUtil.isTypeMatch(classLoader, targetClass, rule.getClassName())) {
                return rule;
            }
        }
        return null;
    }

}
