/*
 * Matches methods whose modifier bits include the chosen flag; PUBLIC is the only flag offered.
 */
package com.taobao.csp.ahas.service.bridge.aop.methodmatcher;

import java.lang.reflect.Modifier;

public class MethodModifierMatcher implements MethodMatcher {

    public enum MethodModifier {
        PUBLIC(Modifier.PUBLIC);

        private final int flag;

        MethodModifier(int flag) {
            this.flag = flag;
        }
    }

    private final MethodModifier modifier;

    public MethodModifierMatcher(MethodModifier modifier) {
        this.modifier = modifier;
    }

    @Override
    public boolean isMatched(String methodName, String[] parameterTypes, int modifiers) {
        // A public static method has modifiers 0x0009; ANDed with PUBLIC's 0x0001 that gives 1,
        // which is nonzero, so it matches.
        return (modifiers & modifier.flag) != 0;
    }
}
