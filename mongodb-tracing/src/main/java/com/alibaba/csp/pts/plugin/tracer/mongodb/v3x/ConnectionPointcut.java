/*
 * Selects where MongoDB tracing applies: the driver type com.mongodb.connection.Connection and its
 * subclasses, and within them the methods named insert, update, delete, command, query or getMore.
 * Classes that have no resolvable parent, such as bootstrap-loaded ones, are left out.
 */
package com.alibaba.csp.pts.plugin.tracer.mongodb.v3x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * 拦截点匹配
 *
 * ahas-service-bridge的aop需要使用这个类指定！
 * 1) 拦截的类 {@classMatcher}
 * 2) 拦截的类中的方法 {@methodMatcher}
 * 3) 是否包括子类  {@isIncludeSubClasses}
 * 4) 是否包含找不到父类的类(比如通过Bootstrap加载的java的类) {@isIncludeBootstrap}
 */
public class ConnectionPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("com.mongodb.connection.Connection");
    /**
     * Methods match by name alone, so every overload of these six names is intercepted.
     */
    private final MethodMatcher methodMatcher = new OrMethodMatcher()
            .or(new NameMethodMatcher("insert"))
            .or(new NameMethodMatcher("update"))
            .or(new NameMethodMatcher("delete"))
            .or(new NameMethodMatcher("command"))
            .or(new NameMethodMatcher("query"))
            .or(new NameMethodMatcher("getMore"));

    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    @Override
    public boolean isIncludeSubClasses() {
        // Subclasses are included so that classes deriving from Connection are matched as well as
        // the named type.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
