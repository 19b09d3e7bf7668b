/*
 * Selects the no-argument getHeadersFilters of Spring Cloud Gateway's NettyRoutingFilter and its
 * subclasses, outside the bootstrap loader. This is the method whose returned list the tracing
 * handler extends.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.cloud.gateway.v2x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * NettyRoutingFilter.getHeadersFilters(), the header filters the gateway applies to each proxied
 * request and response.
 */
public class NettyRoutingFilterPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("org.springframework.cloud.gateway.filter.NettyRoutingFilter");
    /**
     * The empty parameter array limits the match to the no-argument form, since AndMethodMatcher
     * needs both matchers to accept.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("getHeadersFilters"))
            .and(new ParameterMethodMatcher(new String[0], 0));

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    /**
     * True lets a subclass of NettyRoutingFilter that overrides getHeadersFilters be woven as
     * well.
     */
    @Override
    public boolean isIncludeSubClasses() {
        return true;
    }

    /**
     * False keeps classes loaded by the bootstrap loader out of the match.
     */
    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
