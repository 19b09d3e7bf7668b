/*
 * Selects prefixName or suffixName taking two Strings, declared on RedissonObject. Names Redisson
 * composes through them, such as the timeout set of a map cache, are then passed to the route
 * handler. The test checks such composed names in Redis.
 */
package com.alibaba.csp.pts.plugin.router.redisson.v2x.key;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * The static RedissonObject.prefixName(String, String) and suffixName(String, String), through
 * which the names of Redisson objects pass.
 */
public class RedissonObjectPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("org.redisson.RedissonObject");
    /**
     * Either method name matches, and both must take exactly two String parameters, in that order.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new OrMethodMatcher().or(new NameMethodMatcher("prefixName")).or(new NameMethodMatcher("suffixName")))
            .and(new ParameterMethodMatcher(new String[] {"java.lang.String", "java.lang.String"}, 0));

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
        // Only RedissonObject's own declarations are matched; subclasses are not woven.
        return false;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
