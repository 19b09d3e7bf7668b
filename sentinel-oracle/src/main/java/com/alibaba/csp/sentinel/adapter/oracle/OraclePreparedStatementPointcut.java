/*
 * Matches a method of oracle.jdbc.driver.OraclePreparedStatement or a subclass only when its name
 * passes the OR group and its parameter list is empty.
 */
package com.alibaba.csp.sentinel.adapter.oracle;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * The executions of an Oracle prepared statement: execute, executeQuery, executeUpdate,
 * executeLargeUpdate and executeBatch, without parameters.
 */
public class OraclePreparedStatementPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("oracle.jdbc.driver.OraclePreparedStatement");
    /**
     * The empty parameter list excludes overloads that take an SQL string, such as
     * execute(String), so only runs of the prepared SQL take an entry, and
     * OraclePreparedStatementEnhancer reads that SQL from sqlObject.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new OrMethodMatcher()
                    .or(new NameMethodMatcher("execute"))
                    .or(new NameMethodMatcher("executeQuery"))
                    .or(new NameMethodMatcher("executeUpdate"))
                    .or(new NameMethodMatcher("executeLargeUpdate"))
                    .or(new NameMethodMatcher("executeBatch")))
            .and(new ParameterMethodMatcher(new String[0], 0));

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
        // True, so that driver classes extending OraclePreparedStatement are matched too.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
