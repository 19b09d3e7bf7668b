/*
 * Excludes methods by name alone; names are added through chained eliminate calls.
 */
package com.taobao.csp.ahas.service.bridge.aop.methodmatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * Matches every method but those of the eliminated names.
 */
public class EliminateMethodMatcher implements MethodMatcher {
    private final Set<String> names = new HashSet<String>();

    public EliminateMethodMatcher eliminate(String name) {
        names.add(name);
        return this;
    }

    @Override
    public boolean isMatched(String methodName, String[] parameterTypes, int modifiers) {
        // Ignores parameters and modifiers, so eliminating a name drops every overload, and
        // eliminating "<init>" drops constructors.
        return !names.contains(methodName);
    }
}
