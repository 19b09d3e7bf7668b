package com.taobao.csp.ahas.service.bridge.aop.field;

import java.lang.reflect.Field;

/**
 * Reads fields the agent cannot call a getter for.
 */
public class PTSFieldAccessor {

    /**
     * The value of the first field of that type that the target's own class declares; null when
     * there is none or it cannot be read.
     */
    public static Object getFieldValue(Object target, Class<?> fieldType) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.getType() == fieldType) {
                try {
                    field.setAccessible(true);
                    return field.get(target);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
}
