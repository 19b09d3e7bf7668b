/*
 * Selects consumeMessage on both RocketMQ listener interfaces, orderly and concurrent. Subclasses
 * are included, and bootstrap classes are excluded.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v4x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

public class MessageListenerPointcut implements Pointcut {
    /**
     * The names match the interfaces, so user implementations are reached through the subclass
     * flag.
     */
    private final ClassMatcher classMatcher = new NameClassMatcher(Arrays.asList(
            "org.apache.rocketmq.client.consumer.listener.MessageListenerOrderly",
            "org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently"));
    private final MethodMatcher methodMatcher = new NameMethodMatcher("consumeMessage");

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    /**
     * Without this flag, only the interfaces themselves would match and no real listener would be
     * enhanced.
     */
    @Override
    public boolean isIncludeSubClasses() {
        return true;
    }

    /**
     * RocketMQ client classes are loaded by the application, not by the bootstrap loader.
     */
    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
