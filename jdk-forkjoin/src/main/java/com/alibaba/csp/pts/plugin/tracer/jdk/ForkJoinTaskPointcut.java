package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.concurrent.ForkJoinTask;

/**
 * The constructors of ForkJoinTasks, where the task is made, and ForkJoinTask.doExec, where a
 * worker runs it.
 */
public class ForkJoinTaskPointcut implements Pointcut {
    /**
     * Named by its class, so that ForkJoinTask is loaded, and woven, with the plugin: first loaded
     * while the JVM weaves another class, such as CompletableFuture, it would never be woven.
     */
    private final ClassMatcher classMatcher = new NameClassMatcher(ForkJoinTask.class.getName());
    private final MethodMatcher methodMatcher = new OrMethodMatcher()
            .or(new NameMethodMatcher("<init>"))
            .or(new NameMethodMatcher("doExec"));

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
        return true;
    }
}
