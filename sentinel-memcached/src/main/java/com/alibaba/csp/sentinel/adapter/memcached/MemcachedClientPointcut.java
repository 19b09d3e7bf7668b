/*
 * Selects the public methods of net.spy.memcached.MemcachedClient and its subclasses whose names
 * are not excluded. The excluded names are every name Object declares, the constructor, and the
 * client's shutdown, queue, observer, connection-callback and accessor methods. The exclusion list
 * is filled in an instance initializer and joined with the public-modifier check, and both must
 * match.
 */
package com.alibaba.csp.sentinel.adapter.memcached;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.EliminateMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodModifierMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.lang.reflect.Method;

/**
 * The public operations of spymemcached MemcachedClient, not those of its life cycle.
 */
public class MemcachedClientPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("net.spy.memcached.MemcachedClient");
    private final MethodMatcher methodMatcher;

    {
        EliminateMethodMatcher commands = new EliminateMethodMatcher();
        // Exclusion goes by name, so every overload of an excluded name, such as each variant of
        // shutdown, is left out as well.
        for (Method method : Object.class.getDeclaredMethods()) {
            commands.eliminate(method.getName());
        }
        // Leaving out the connection callbacks and getters keeps connection events and
        // configuration reads from being counted as cache operations.
        commands.eliminate("<init>").eliminate("shutdown").eliminate("waitForQueues").eliminate("addObserver")
                .eliminate("removeObserver").eliminate("connectionEstablished").eliminate("connectionLost")
                .eliminate("getAvailableServers").eliminate("getUnavailableServers").eliminate("getNodeLocator")
                .eliminate("getTranscoder").eliminate("getConnection").eliminate("getExecutorService")
                .eliminate("getOperationTimeout").eliminate("getAuthDescriptor");
        methodMatcher = new AndMethodMatcher()
                .and(new MethodModifierMatcher(MethodModifierMatcher.MethodModifier.PUBLIC))
                .and(commands);
    }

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
