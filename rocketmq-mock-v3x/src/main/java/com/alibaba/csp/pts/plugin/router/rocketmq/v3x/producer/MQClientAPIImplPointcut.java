/*
 * Picks where the 3.x producer interception applies: sendMessage calls on the client class named
 * in classMatcher, and on its subclasses, because isIncludeSubClasses returns true. Both matchers
 * are built once per instance in final fields, so each getter hands back the same objects on every
 * call. A method must pass both the name check and the parameter check joined by the
 * AndMethodMatcher. Classes loaded by the bootstrap loader are left out.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.producer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class MQClientAPIImplPointcut implements Pointcut {

    /**
     * The name uses the 3.x com.alibaba package. The 4.x pointcut names the org.apache class
     * instead, so each module matches only its own client.
     */
    private final ClassMatcher classMatcher = new NameClassMatcher("com.alibaba.rocketmq.client.impl.MQClientAPIImpl");

    /**
     * Only sendMessage overloads whose parameters start with these seven types are matched. The
     * handler reads arguments 2, 5 and 6 by position, so this list and those indexes must change
     * together.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("sendMessage"))
            .and(new ParameterMethodMatcher(new String[]{
                    "java.lang.String",
                    "java.lang.String",
                    "com.alibaba.rocketmq.common.message.Message",
                    "com.alibaba.rocketmq.common.protocol.header.SendMessageRequestHeader",
                    "long",
                    "com.alibaba.rocketmq.client.impl.CommunicationMode",
                    "com.alibaba.rocketmq.client.producer.SendCallback"
            }, 2));

    /**
     * The same matcher instance is returned on every call. It is built when the pointcut is
     * constructed.
     */
    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    /**
     * True widens the match from the named class to any class that extends it.
     */
    @Override
    public boolean isIncludeSubClasses() {
        return true;
    }

    /**
     * False keeps bootstrap-loaded classes out of the match.
     */
    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
