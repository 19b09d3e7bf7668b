/*
 * Excludes classes by exact name; names accumulate through chained eliminate calls, and duplicates
 * collapse in the set.
 */
package com.taobao.csp.ahas.service.bridge.aop.classmatcher;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Matches every class but those of the eliminated names.
 */
public class EliminateNameClassMatcher implements ClassMatcher {
    private final Set<String> names = new HashSet<String>();

    public EliminateNameClassMatcher eliminate(String name) {
        names.add(name);
        return this;
    }

    @Override
    public boolean isMatched(ClassLoader loader, String className, Collection<String> typeNames) {
        // Checks only the class's own name, not typeNames, so a subclass of an eliminated class
        // still matches.
        return !names.contains(className);
    }
}
