package com.taobao.csp.ahas.service.bridge.aop.plugin;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;

public interface Pointcut {

    ClassMatcher getClassMatcher();

    MethodMatcher getMethodMatcher();

    /**
     * Whether a class also matches through the names of its superclasses and interfaces.
     */
    boolean isIncludeSubClasses();

    /**
     * Whether classes of the bootstrap class loader, the JDK's, are matched too.
     */
    boolean isIncludeBootstrap();
}
