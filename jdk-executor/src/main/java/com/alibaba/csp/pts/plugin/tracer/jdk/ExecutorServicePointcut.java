/*
 * Selects task-taking methods of ExecutorService and its implementations. Four branches, each a
 * method name paired with a parameter check, are combined so that a method matches when any branch
 * does. execute is not among them; ExecutorPointcut matches it.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * submit, invokeAll and invokeAny of every ExecutorService, the JDK's included, for the overloads
 * that take a Runnable, a Callable or a collection of Callables.
 */
public class ExecutorServicePointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("java.util.concurrent.ExecutorService");
    /**
     * submit appears twice, once for Runnable and once for Callable, because each branch carries a
     * single parameter check.
     */
    private final MethodMatcher methodMatcher = new OrMethodMatcher()
            .or(new AndMethodMatcher().and(new NameMethodMatcher("submit"))
                    .and(new ParameterMethodMatcher(new String[] {"java.lang.Runnable"}, 2)))
            .or(new AndMethodMatcher().and(new NameMethodMatcher("submit"))
                    .and(new ParameterMethodMatcher(new String[] {"java.util.concurrent.Callable"}, 2)))
            .or(new AndMethodMatcher().and(new NameMethodMatcher("invokeAll"))
                    .and(new ParameterMethodMatcher(new String[] {"java.util.Collection"}, 2)))
            .or(new AndMethodMatcher().and(new NameMethodMatcher("invokeAny"))
                    .and(new ParameterMethodMatcher(new String[] {"java.util.Collection"}, 2)));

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
        // ExecutorService is an interface; submit, invokeAll and invokeAny run in implementing
        // classes, reached only with subclasses included.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        // The JDK's executor services are loaded by the bootstrap loader, so this is needed to
        // match them.
        return true;
    }
}
