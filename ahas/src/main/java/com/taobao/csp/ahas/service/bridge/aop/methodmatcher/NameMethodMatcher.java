/*
 * Matches by exact, case-sensitive method name, whatever the parameters or modifiers.
 */
package com.taobao.csp.ahas.service.bridge.aop.methodmatcher;

public class NameMethodMatcher implements MethodMatcher {
    private final String name;

    public NameMethodMatcher(String name) {
        this.name = name;
    }

    @Override
    public boolean isMatched(String methodName, String[] parameterTypes, int modifiers) {
        return name.equals(methodName);
    }
}
