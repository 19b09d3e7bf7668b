/*
 * Selects the ForkJoinPool calls that hand work to a pool: every method named execute, submit or
 * invoke, whatever its parameters, on ForkJoinPool and on its subclasses. The weaving framework
 * reads the four getters, and the matchers never change after construction.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * execute, submit and invoke of ForkJoinPool and its subclasses.
 */
public class ForkJoinPoolPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("java.util.concurrent.ForkJoinPool");
    /**
     * Matching by name only takes in every overload of the three methods.
     */
    private final MethodMatcher methodMatcher = new OrMethodMatcher()
            .or(new NameMethodMatcher("execute"))
            .or(new NameMethodMatcher("submit"))
            .or(new NameMethodMatcher("invoke"));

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

    /**
     * ForkJoinPool is a JDK class from the bootstrap loader, so bootstrap classes must be
     * eligible.
     */
    @Override
    public boolean isIncludeBootstrap() {
        return true;
    }
}
