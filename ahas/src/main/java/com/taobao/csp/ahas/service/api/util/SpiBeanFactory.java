package com.taobao.csp.ahas.service.api.util;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance per type: the first implementation listed in its META-INF/services file.
 */
public class SpiBeanFactory {
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<Class<?>, Object>();

    /**
     * @return null when no implementation is listed
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            Iterator<T> implementations = ServiceLoader.load(type, type.getClassLoader()).iterator();
            if (!implementations.hasNext()) {
                return null;
            }
            instance = implementations.next();
            INSTANCES.put(type, instance);
        }
        return (T) instance;
    }
}
