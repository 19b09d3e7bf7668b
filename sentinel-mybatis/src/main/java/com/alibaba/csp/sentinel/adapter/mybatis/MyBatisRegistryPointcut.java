/*
 * Selects the invoke method of org.apache.ibatis.binding.MapperProxy that takes an Object, a
 * Method and an Object array, in that class only and not in bootstrap classes.
 */
package com.alibaba.csp.sentinel.adapter.mybatis;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * MapperProxy.invoke, through which every call of a mapper that the mapper registry hands out
 * passes.
 */
public class MyBatisRegistryPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("org.apache.ibatis.binding.MapperProxy");
    /**
     * Fixing the parameter types keeps the Method at argument index 1, where
     * MyBatisRegistryEnhancer reads it, and leaves out any other invoke overload.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("invoke"))
            .and(new ParameterMethodMatcher(new String[] {"java.lang.Object", "java.lang.reflect.Method",
                    "java.lang.Object[]"}, 0));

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
        // Subclasses are not matched, so a class that extends MapperProxy and overrides invoke
        // takes no entry.
        return false;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
