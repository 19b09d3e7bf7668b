package com.alibaba.csp.pts.util.reflect;

/**
 * Compares types with the class names of configured rules.
 */
public class TypeUtil {

    /**
     * Whether the names, such as "long" or "demo.User", name the types, one by one.
     */
    public static boolean isTypesMatch(ClassLoader classLoader, String[] typeNames, Class<?>[] types) {
        int count = typeNames == null ? 0 : typeNames.length;
        if (count != types.length) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (!isTypeMatch(classLoader, types[i], typeNames[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the class the name gives, through the loader, is the type; a primitive or a type of
     * that exact name matches by name.
     */
    public static boolean isTypeMatch(ClassLoader classLoader, Class<?> type, String className) {
        if (type.getName().equals(className)) {
            return true;
        }
        try {
            return Class.forName(className, false, classLoader) == type;
        } catch (Exception e) {
            return false;
        }
    }
}
