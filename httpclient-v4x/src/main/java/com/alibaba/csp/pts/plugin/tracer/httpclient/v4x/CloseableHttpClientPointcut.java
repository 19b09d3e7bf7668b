/*
 * Selects the calls to intercept: doExecute on CloseableHttpClient and its subclasses, matched
 * both by name and by the parameter types HttpHost, HttpRequest and HttpContext. That parameter
 * order is the one the tracing handler relies on when it reads arguments 0 and 1. Classes loaded
 * by the bootstrap class loader are left out.
 */
package com.alibaba.csp.pts.plugin.tracer.httpclient.v4x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class CloseableHttpClientPointcut implements Pointcut {

    private final ClassMatcher classMatcher = new NameClassMatcher("org.apache.http.impl.client.CloseableHttpClient");
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("doExecute"))
            .and(new ParameterMethodMatcher(new String[]{"org.apache.http.HttpHost",
                    "org.apache.http.HttpRequest", "org.apache.http.protocol.HttpContext"}, 0));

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
        // Subclasses must be included because CloseableHttpClient is abstract, so doExecute only
        // runs in concrete subclasses.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
