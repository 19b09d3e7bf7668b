/*
 * Selects sqlQueryDirect of com.mysql.jdbc.MysqlIO by name only, with any parameter list, and
 * without subclasses or bootstrap classes.
 */
package com.alibaba.csp.sentinel.adapter.mysql;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * MysqlIO.sqlQueryDirect of Connector/J 5.1, which sends every query.
 */
public class MysqlIOPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("com.mysql.jdbc.MysqlIO");
    /**
     * With no parameter check, every overload is matched, while MysqlIOEnhancer expects argument 1
     * to be the query and argument 0 an object with an originalSql field.
     */
    private final MethodMatcher methodMatcher = new NameMethodMatcher("sqlQueryDirect");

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
        return false;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
