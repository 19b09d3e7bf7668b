package com.taobao.csp.ahas.service.bridge.aop.classmatcher;

import java.util.Collection;

public interface ClassMatcher {

    /**
     * @param typeNames the names the class matches by: its own, and, when the pointcut includes
     *                  subclasses, those of its superclasses and interfaces
     */
    boolean isMatched(ClassLoader loader, String className, Collection<String> typeNames);
}
