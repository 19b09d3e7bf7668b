/*
 * Compares parameter type names position by position against the configured list.
 */
package com.taobao.csp.ahas.service.bridge.aop.methodmatcher;

/**
 * Matches by parameter types: mode 0, exactly these; mode 2, these leading the parameter list.
 */
public class ParameterMethodMatcher implements MethodMatcher {
    private final String[] types;
    private final int mode;

    public ParameterMethodMatcher(String[] types, int mode) {
        this.types = types;
        this.mode = mode;
    }

    @Override
    public boolean isMatched(String methodName, String[] parameterTypes, int modifiers) {
        // Any mode other than 0 acts as the prefix check. Types [java.lang.String] with mode 2
        // match (java.lang.String, int) but not (int, java.lang.String), while mode 0 rejects both
        // by length.
        if (mode == 0 ? parameterTypes.length != types.length : parameterTypes.length < types.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!types[i].equals(parameterTypes[i])) {
                return false;
            }
        }
        return true;
    }
}
