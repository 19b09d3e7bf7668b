/*
 * Inverts another class matcher, passing the loader, class name and type names through unchanged,
 * so exclusions can be built from inclusive matchers.
 */
package com.taobao.csp.ahas.service.bridge.aop.classmatcher;

import java.util.Collection;

public class NonClassMatcher implements ClassMatcher {
    private final ClassMatcher matcher;

    public NonClassMatcher(ClassMatcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public boolean isMatched(ClassLoader loader, String className, Collection<String> typeNames) {
        return !matcher.isMatched(loader, className, typeNames);
    }
}
