/*
 * Selects, for weaving, createClassLoader with a single URL array parameter on
 * spring-boot-loader's Launcher and its subclasses. Classes loaded by the bootstrap loader are
 * left out.
 */
package com.alibaba.csp.sentinel.springboot.plugin;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * Launcher.createClassLoader(URL[]) of spring-boot-loader, which makes the class loader of a fat
 * jar's application.
 */
public class SpringBootLauncherCreateClassLoaderPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("org.springframework.boot.loader.Launcher");
    /**
     * A method matches only when both the name matcher and the parameter matcher accept it. An
     * overload with other parameters is therefore left unwoven.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("createClassLoader"))
            .and(new ParameterMethodMatcher(new String[] {"java.net.URL[]"}, 0));

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    /**
     * True also takes in subclasses of Launcher, such as the concrete launchers a fat jar starts
     * with.
     */
    @Override
    public boolean isIncludeSubClasses() {
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
