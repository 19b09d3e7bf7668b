package com.taobao.csp.ahas.service.bridge.aop.classmatcher;

import java.util.Collection;

/**
 * Matches by whether a witness class is on the class path of the called class: present for mode
 * 0, absent otherwise.
 */
public class WitnessClassMatcher implements ClassMatcher {
    private final String resource;
    private final int mode;

    public WitnessClassMatcher(String witnessClassName, int mode) {
        this.resource = witnessClassName.replace('.', '/') + ".class";
        this.mode = mode;
    }

    @Override
    public boolean isMatched(ClassLoader loader, String className, Collection<String> typeNames) {
        boolean present = (loader == null ? ClassLoader.getSystemClassLoader() : loader).getResource(resource) != null;
        return present == (mode == 0);
    }
}
