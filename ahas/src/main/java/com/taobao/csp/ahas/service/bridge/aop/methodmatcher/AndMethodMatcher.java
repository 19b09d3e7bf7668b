/*
 * Combines method matchers with logical AND, for example a name matcher with a parameter matcher.
 * Matchers are added by chained and calls.
 */
package com.taobao.csp.ahas.service.bridge.aop.methodmatcher;

import java.util.ArrayList;
import java.util.List;

public class AndMethodMatcher implements MethodMatcher {
    private final List<MethodMatcher> matchers = new ArrayList<MethodMatcher>();

    public AndMethodMatcher and(MethodMatcher matcher) {
        matchers.add(matcher);
        return this;
    }

    @Override
    public boolean isMatched(String methodName, String[] parameterTypes, int modifiers) {
        // Stops at the first rejection; with no matchers added, every method matches.
        for (MethodMatcher matcher : matchers) {
            if (!matcher.isMatched(methodName, parameterTypes, modifiers)) {
                return false;
            }
        }
        return true;
    }
}
