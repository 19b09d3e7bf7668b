/*
 * Selects where the Jetty 9 Server plugin hooks in: a handle method on
 * org.eclipse.jetty.server.Server, or on a subclass, whose listed parameter type is HttpChannel.
 * ServerEnhancerTracingHandler relies on this, because accept, afterAdvice and throwAdvice each
 * cast method argument 0 to HttpChannel.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v9x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * Server.handle(HttpChannel).
 */
public class ServerPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("org.eclipse.jetty.server.Server");
    /**
     * Requiring HttpChannel keeps out other handle overloads, whose first argument would fail that
     * cast.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("handle"))
            .and(new ParameterMethodMatcher(new String[] {"org.eclipse.jetty.server.HttpChannel"}, 0));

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
