/*
 * Chooses where the mock hooks in: the invoke method of Feign's reflective and Hystrix invocation
 * handlers. Calls on Feign client proxies pass through this method, so the interface method and
 * its arguments are available there.
 */
package com.alibaba.csp.pts.plugin.router.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.OrClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * <p>对feign层api进行mock
 */
public class FeignInvocationHandlerPointcut implements Pointcut {


    /**
     * Either handler class matches. The Hystrix one is listed so that clients wrapped with Hystrix
     * are intercepted too.
     */
    private final ClassMatcher classMatcher = new OrClassMatcher()
            .or(new NameClassMatcher("feign.ReflectiveFeign$FeignInvocationHandler"))
            .or(new NameClassMatcher("feign.hystrix.HystrixInvocationHandler"));

    /**
     * Name and parameter types must both match. This pins the invoke(Object, Method, Object[])
     * signature that the mock handler relies on when it reads arguments 1 and 2.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("invoke"))
            .and(new ParameterMethodMatcher(new String[]{"java.lang.Object",
                    "java.lang.reflect.Method", "java.lang.Object[]"}, 0));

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
        // Subclasses of the named handlers are intercepted as well.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }

}
