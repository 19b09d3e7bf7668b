/*
 * Selects the resolve method of feign.ReflectiveFeign$BuildTemplateByResolvingArgs as the join
 * point for the context handler. Classes and methods are matched by name, and subclasses are
 * included so their resolve methods are advised too. Classes from the bootstrap loader are
 * excluded.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class BuildTemplateByResolvingArgsPointcut implements Pointcut {
    /**
     * Written in binary-name form with '$' because the target is a nested class.
     */
    private final ClassMatcher classMatcher = new NameClassMatcher("feign.ReflectiveFeign$BuildTemplateByResolvingArgs");

    /**
     * Matches by name only, so every method named resolve is matched whatever its parameters.
     */
    private final MethodMatcher methodMatcher = new NameMethodMatcher("resolve");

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
