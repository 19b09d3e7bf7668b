/*
 * Selects the consumeMessage methods of the two RocketMQ listener interfaces, concurrent and
 * orderly, as the interception point. Since subclasses are included, application classes that
 * implement these interfaces also match. Classes from the bootstrap loader are left out.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

/**
 * 消息处理点
 */
public class MessageListenerPointcut implements Pointcut {


    private final ClassMatcher classMatcher = new NameClassMatcher(
            Arrays.asList(
                    "org.apache.rocketmq.client.consumer.listener.MessageListenerOrderly",
                    "org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently"
            )
    );

    private final MethodMatcher methodMatcher = new NameMethodMatcher("consumeMessage");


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
        // Returning true extends matching from the listener interfaces to every class that
        // implements them.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
