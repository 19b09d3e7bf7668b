/*
 * Tells the agent to act on the parameterless build() of
 * io.grpc.internal.AbstractServerImplBuilder and of classes derived from it, and not on bootstrap
 * classes.
 */
package com.alibaba.csp.sentinel.adapter.grpc.server;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * build() of the server builders of grpc-java.
 */
public class AbstractServerImplBuilderPointcut implements Pointcut {
    /**
     * The class is matched by its name string, so no compile-time access to the grpc internal
     * class is needed, and isIncludeSubClasses below extends the match to concrete builders
     * derived from it.
     */
    private final ClassMatcher classMatcher = new NameClassMatcher("io.grpc.internal.AbstractServerImplBuilder");
    /**
     * Both conditions must hold, the name build and an empty parameter list, so an overload of
     * build taking arguments is not matched.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("build"))
            .and(new ParameterMethodMatcher(new String[0], 0));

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
