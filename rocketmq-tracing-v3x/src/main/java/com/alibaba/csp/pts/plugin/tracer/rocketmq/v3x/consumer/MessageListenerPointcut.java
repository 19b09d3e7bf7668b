/*
 * Selects consumeMessage on the RocketMQ concurrent and orderly listener interfaces for tracing.
 * Subclasses are included so that user listener implementations are matched, while classes from
 * the bootstrap loader are left out.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

public class MessageListenerPointcut implements Pointcut {

    /**
     * The interfaces are named as strings, so this class holds no compile-time reference to them.
     */
    private final ClassMatcher classMatcher = new NameClassMatcher(
        Arrays.asList(
            "com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently",
            "com.alibaba.rocketmq.client.consumer.listener.MessageListenerOrderly"
        )
    );
    
    private final MethodMatcher methodMatcher = new NameMethodMatcher("consumeMessage");

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }

    @Override
    public boolean isIncludeSubClasses() {
        return true;
    }

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }
}
