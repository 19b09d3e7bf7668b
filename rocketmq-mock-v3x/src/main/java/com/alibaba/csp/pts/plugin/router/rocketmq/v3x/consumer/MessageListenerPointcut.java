/*
 * Chooses what the consumer mock intercepts: consumeMessage on the concurrent and orderly listener
 * interfaces, matched by class name and method name. Implementing classes are included because
 * isIncludeSubClasses returns true, and bootstrap classes are excluded.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

public class MessageListenerPointcut implements Pointcut {

    private final ClassMatcher classMatcher = new NameClassMatcher(Arrays.asList(
            "com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently",
            "com.alibaba.rocketmq.client.consumer.listener.MessageListenerOrderly"
    ));

    /**
     * Only the name is matched, so every method named consumeMessage qualifies, and the handler's
     * cast of argument 0 to a message list relies on each of them taking that list first.
     */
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
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
