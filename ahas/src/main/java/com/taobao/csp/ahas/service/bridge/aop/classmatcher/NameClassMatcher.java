/*
 * Matches when any listed name appears among typeNames, so with subclass pointcuts a class can
 * match through a superclass or interface.
 */
package com.taobao.csp.ahas.service.bridge.aop.classmatcher;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Matches a class by one of the given names.
 */
public class NameClassMatcher implements ClassMatcher {
    private final List<String> names;

    public NameClassMatcher(String name) {
        this(Collections.singletonList(name));
    }

    public NameClassMatcher(List<String> names) {
        this.names = names;
    }

    @Override
    public boolean isMatched(ClassLoader loader, String className, Collection<String> typeNames) {
        // With names [java.lang.Runnable] and typeNames [Task, java.lang.Runnable], the
        // collections share an entry, so the class matches; an empty list matches nothing.
        return !Collections.disjoint(names, typeNames);
    }
}
