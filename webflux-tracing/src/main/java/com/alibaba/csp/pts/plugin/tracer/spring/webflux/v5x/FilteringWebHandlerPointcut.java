/*
 * Selects the calls to trace: methods named handle with a ServerWebExchange parameter at index 0.
 * These are matched on FilteringWebHandler and, because subclasses are included, on classes that
 * extend it. Classes loaded by the bootstrap loader are left out. The matchers are built once per
 * pointcut instance and reused for every lookup.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.webflux.v5x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * FilteringWebHandler.handle(ServerWebExchange), which returns the filter chain of each exchange.
 */
public class FilteringWebHandlerPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("org.springframework.web.server.handler.FilteringWebHandler");
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("handle"))
            .and(new ParameterMethodMatcher(new String[] {"org.springframework.web.server.ServerWebExchange"}, 0));

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    @Override
    public boolean isIncludeSubClasses() {
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
