/*
 * Selects execute on java.util.concurrent.Executor, checked by name and by parameter types,
 * together with its implementations in the JDK or in the application.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * execute(Runnable) of every Executor, the JDK's included.
 */
public class ExecutorPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("java.util.concurrent.Executor");
    /**
     * Both matchers must agree: the name execute and the parameter check on java.lang.Runnable.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("execute"))
            .and(new ParameterMethodMatcher(new String[] {"java.lang.Runnable"}, 0));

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
        // Executor is an interface whose execute has no body, so the code that runs lives in
        // implementing classes, reached only with subclasses included.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        // The JDK's own executors are loaded by the bootstrap loader.
        return true;
    }
}
