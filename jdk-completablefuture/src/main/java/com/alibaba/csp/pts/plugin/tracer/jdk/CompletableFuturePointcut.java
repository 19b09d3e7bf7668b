/*
 * Selects CompletableFuture methods by name alone, so every overload of the six names matches,
 * including the ones that take an executor. The class is named exactly, with subclasses and
 * bootstrap classes included.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * The async methods of CompletableFuture that take a Runnable or a Supplier.
 */
public class CompletableFuturePointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("java.util.concurrent.CompletableFuture");
    /**
     * Any one name is enough; there is no parameter check here.
     */
    private final MethodMatcher methodMatcher = new OrMethodMatcher()
            .or(new NameMethodMatcher("runAsync"))
            .or(new NameMethodMatcher("supplyAsync"))
            .or(new NameMethodMatcher("thenRunAsync"))
            .or(new NameMethodMatcher("runAfterBothAsync"))
            .or(new NameMethodMatcher("runAfterEitherAsync"))
            .or(new NameMethodMatcher("completeAsync"));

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
        // Subclasses are included, so overrides of these methods are woven too.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        // CompletableFuture is loaded by the bootstrap loader, so without this nothing would
        // match.
        return true;
    }
}
