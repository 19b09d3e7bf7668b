/*
 * Tells the agent where to weave Apache Dubbo filters. A class must be named
 * org.apache.dubbo.rpc.Filter or extend it. Its method must be called invoke and take an Invoker
 * and an Invocation. Classes from the bootstrap loader are left out. Both matchers are built once
 * per pointcut and returned as they are on each call.
 */
package com.alibaba.csp.apache.dubbo.plugin;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * invoke(Invoker, Invocation) of the filters of Apache Dubbo's filter chains.
 */
public class DubboFilterPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("org.apache.dubbo.rpc.Filter");
    /**
     * The name and the parameter types must both match, so other invoke overloads of a filter are
     * not selected.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("invoke"))
            .and(new ParameterMethodMatcher(new String[] {"org.apache.dubbo.rpc.Invoker",
                    "org.apache.dubbo.rpc.Invocation"}, 0));

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    /**
     * True, so classes implementing Filter are matched and not only the type with that exact name.
     */
    @Override
    public boolean isIncludeSubClasses() {
        return true;
    }

    /**
     * False, so classes loaded by the bootstrap class loader are not woven.
     */
    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
