package com.taobao.csp.ahas.service.bridge.aop.methodmatcher;

public interface MethodMatcher {

    /**
     * @param methodName     "&lt;init&gt;" for a constructor
     * @param parameterTypes such as "long" or "java.lang.Object[]"
     */
    boolean isMatched(String methodName, String[] parameterTypes, int modifiers);
}
