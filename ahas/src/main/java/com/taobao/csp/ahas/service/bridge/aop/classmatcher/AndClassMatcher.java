/*
 * Combines class matchers with logical AND. They are added by chained and calls and checked in
 * insertion order.
 */
package com.taobao.csp.ahas.service.bridge.aop.classmatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AndClassMatcher implements ClassMatcher {
    private final List<ClassMatcher> matchers = new ArrayList<ClassMatcher>();

    public AndClassMatcher and(ClassMatcher matcher) {
        matchers.add(matcher);
        return this;
    }

    @Override
    public boolean isMatched(ClassLoader loader, String className, Collection<String> typeNames) {
        // Stops at the first matcher that rejects; with no matchers added, every class matches.
        for (ClassMatcher matcher : matchers) {
            if (!matcher.isMatched(loader, className, typeNames)) {
                return false;
            }
        }
        return true;
    }
}
