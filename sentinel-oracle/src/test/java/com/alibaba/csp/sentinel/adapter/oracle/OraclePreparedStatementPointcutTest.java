/*
 * Checks OraclePreparedStatementPointcut against the Oracle JDBC driver's T4CPreparedStatement by
 * name only. No statement instance can be built without a server, so the class is loaded just to
 * gather its type names.
 */
package com.alibaba.csp.sentinel.adapter.oracle;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * No Oracle server runs here, and the driver makes no statement without one: the pointcut is shown
 * to match the driver's own statement class and its executions.
 */
public class OraclePreparedStatementPointcutTest {

    @Test
    public void matchesTheDriversPreparedStatementExecutions() throws Exception {
        Class<?> statement = Class.forName("oracle.jdbc.driver.T4CPreparedStatement");
        Set<String> typeNames = new HashSet<String>();
        // Walks up the superclass chain and collects each class with the interfaces it declares
        // directly. Superinterfaces of those interfaces are not collected.
        for (Class<?> type = statement; type != null; type = type.getSuperclass()) {
            typeNames.add(type.getName());
            for (Class<?> face : type.getInterfaces()) {
                typeNames.add(face.getName());
            }
        }
        OraclePreparedStatementPointcut pointcut = new OraclePreparedStatementPointcut();
        assertTrue(pointcut.getClassMatcher().isMatched(statement.getClassLoader(), statement.getName(), typeNames));
        assertTrue(pointcut.getMethodMatcher().isMatched("executeQuery", new String[0], 1));
        assertFalse("execute(String) is a plain statement's", pointcut.getMethodMatcher().isMatched("execute",
                new String[] {"java.lang.String"}, 1));
        // A plain T4CStatement must be rejected even though its listed names include
        // OracleStatement. Matching on that shared base name alone would fail this assertion.
        assertFalse(pointcut.getClassMatcher().isMatched(null, "oracle.jdbc.driver.T4CStatement",
                Arrays.asList("oracle.jdbc.driver.T4CStatement", "oracle.jdbc.driver.OracleStatement")));
    }
}
