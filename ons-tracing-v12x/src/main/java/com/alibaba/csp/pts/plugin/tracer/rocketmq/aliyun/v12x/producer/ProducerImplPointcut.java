/*
 * Selects the send methods of ProducerImpl and of its subclasses for the producer tracing handler.
 * Whatever their parameters, overloads of all three names match, and the handler's accept then
 * traces only calls whose first argument is a Message.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.producer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

/**
 * The sends of the producer: send, sendAsync with a SendCallback, and sendOneway.
 */
public class ProducerImplPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher(Arrays.asList("com.aliyun.openservices.ons.api.impl.rocketmq.ProducerImpl"));
    /**
     * The three names are alternatives, and no parameter check is made here.
     */
    private final MethodMatcher methodMatcher = new OrMethodMatcher()
            .or(new NameMethodMatcher("send"))
            .or(new NameMethodMatcher("sendAsync"))
            .or(new NameMethodMatcher("sendOneway"));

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
