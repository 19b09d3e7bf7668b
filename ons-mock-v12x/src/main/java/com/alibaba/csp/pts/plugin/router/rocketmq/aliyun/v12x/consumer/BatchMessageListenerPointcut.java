/*
 * Picks where the batch mock handler is woven in: consume methods of BatchMessageListener and its
 * implementing classes whose parameters are a List followed by a ConsumeContext. Both matchers are
 * built once and shared by every caller of the getters.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.aliyun.v12x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class BatchMessageListenerPointcut implements Pointcut {

    private final ClassMatcher classMatcher = new NameClassMatcher("com.aliyun.openservices.ons.api.batch.BatchMessageListener");

    /**
     * Both conditions must hold: the method name consume and these parameter types in this order.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("consume"))
            .and(new ParameterMethodMatcher(new String[]{
                    "java.util.List",
                    "com.aliyun.openservices.ons.api.ConsumeContext",
            }, 0));

    @Override
    public ClassMatcher getClassMatcher() {
        return this.classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return this.methodMatcher;
    }

    @Override
    public boolean isIncludeSubClasses() {
        // True widens the match from the interface to the user's listener classes that implement
        // it, where consume actually has a body.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        // Classes loaded by the bootstrap loader are left out of the match.
        return false;
    }
}
