/*
 * Selects onMessage on Spring Kafka's four batch listener interfaces and on their implementations,
 * outside the bootstrap loader. The security handler then filters the List passed to that method.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.kafka.v10x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

/**
 * onMessage(List, ...) of Spring Kafka's batch listeners.
 */
public class BatchMessageListenerPointcut implements Pointcut {
    /**
     * A class matches when any one of these four names applies to it.
     */
    private final ClassMatcher classMatcher = new NameClassMatcher(Arrays.asList(
            "org.springframework.kafka.listener.BatchMessageListener",
            "org.springframework.kafka.listener.BatchAcknowledgingMessageListener",
            "org.springframework.kafka.listener.BatchConsumerAwareMessageListener",
            "org.springframework.kafka.listener.BatchAcknowledgingConsumerAwareMessageListener"));
    /**
     * Both the name and the List parameter must match. This covers onMessage(List, ...) in the
     * variants that also take an acknowledgment or a consumer.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("onMessage"))
            .and(new ParameterMethodMatcher(new String[] {"java.util.List"}, 2));

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    /**
     * True takes in implementations, such as the anonymous listener in BatchListenerSecurityTest,
     * since every named type is an interface.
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
