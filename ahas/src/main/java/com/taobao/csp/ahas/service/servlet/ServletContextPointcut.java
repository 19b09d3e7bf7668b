/*
 * Says where the servlet enhancer applies: constructors of javax.servlet.ServletContext, matched
 * by name, in subclasses too but not in bootstrap-loaded classes.
 */
package com.taobao.csp.ahas.service.servlet;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * @description: Servlet流量切面
 */
public class ServletContextPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("javax.servlet.ServletContext");
    /**
     * "<init>" is the JVM's internal name for constructors, so this matches creation of the
     * context object.
     */
    private final MethodMatcher methodMatcher = new NameMethodMatcher("<init>");

    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    /**
     * ServletContext is an interface in the Servlet API, so the constructors matched live in the
     * classes that implement it.
     */
    public boolean isIncludeSubClasses() {
        return true;
    }

    public boolean isIncludeBootstrap() {
        return false;
    }
}
