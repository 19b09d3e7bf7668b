/*
 * Selects the methods the consumer tracing wraps. A class matcher works by interface name, and a
 * method matcher needs the name consume together with one of two parameter lists. Both matchers
 * are built once per pointcut.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

/**
 * consume(Message, ConsumeContext) of MessageListener and consume(List, ConsumeContext) of
 * BatchMessageListener.
 */
public class MessageListenerPointcut implements Pointcut {
    /**
     * Because subclasses are included, user classes that implement either listener interface are
     * woven, and not only the interfaces themselves.
     */
    private final ClassMatcher classMatcher = new NameClassMatcher(Arrays.asList("com.aliyun.openservices.ons.api.MessageListener",
            "com.aliyun.openservices.ons.api.batch.BatchMessageListener"));
    /**
     * Both conditions must hold. Each ParameterMethodMatcher gives the full parameter types in
     * order, and the List variant is what brings batches to the handler. A consume method with any
     * other parameters is not matched.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("consume"))
            .and(new OrMethodMatcher()
                    .or(new ParameterMethodMatcher(new String[] {"com.aliyun.openservices.ons.api.Message",
                            "com.aliyun.openservices.ons.api.ConsumeContext"}, 0))
                    .or(new ParameterMethodMatcher(new String[] {"java.util.List",
                            "com.aliyun.openservices.ons.api.ConsumeContext"}, 0)));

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
