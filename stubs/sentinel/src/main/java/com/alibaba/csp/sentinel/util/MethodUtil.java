/*
 * Stand-in for the flow-control core: resource names of methods.
 */
package com.alibaba.csp.sentinel.util;

import java.lang.reflect.Method;

public class MethodUtil {

    /**
     * "class:method(parameter types)", such as "demo.Repo:findById(java.lang.Long)".
     */
    public static String resolveMethodName(Method method) {
        StringBuilder name = new StringBuilder(method.getDeclaringClass().getName()).append(':')
                .append(method.getName()).append('(');
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            name.append(i > 0 ? "," : "").append(types[i].getName());
        }
        return name.append(')').toString();
    }
}
