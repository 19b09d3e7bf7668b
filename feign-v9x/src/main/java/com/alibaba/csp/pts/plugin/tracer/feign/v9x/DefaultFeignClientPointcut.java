/*
 * Selects execute on feign.Client and its implementations as the join point for client tracing.
 * Implementations are covered through subclass matching, and bootstrap-loaded classes are
 * excluded.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class DefaultFeignClientPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("feign.Client");

    /**
     * Matched by name alone, so every execute method on a matched class is advised.
     */
    private final MethodMatcher methodMatcher = new NameMethodMatcher("execute");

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
