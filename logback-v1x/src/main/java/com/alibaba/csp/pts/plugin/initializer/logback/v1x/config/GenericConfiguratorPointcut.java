/*
 * Selects the logback configuration hook for the Router plugin. isIncludeSubClasses returns true,
 * so a match on the base class also reaches JoranConfigurator and Spring Boot's configurator.
 * isIncludeBootstrap returns false.
 */
package com.alibaba.csp.pts.plugin.initializer.logback.v1x.config;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * GenericConfigurator.doConfigure(List), which every configuration of logback's JoranConfigurator
 * and of Spring Boot's configurator ends in, with the configuration's parsed events.
 */
public class GenericConfiguratorPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("ch.qos.logback.core.joran.GenericConfigurator");
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("doConfigure"))
            .and(new ParameterMethodMatcher(new String[] {"java.util.List"}, 0));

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
