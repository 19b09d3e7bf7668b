package com.alibaba.csp.pts.util.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Loads the implementations listed in META-INF/services, seen from the loader of the service type.
 */
public class SpiServiceLoader {

    /**
     * Returns a new, mutable list; empty when no implementation is listed.
     */
    public static <T> List<T> load(Class<T> service) {
        List<T> result = new ArrayList<T>();
        for (T instance : ServiceLoader.load(service, service.getClassLoader())) {
            result.add(instance);
        }
        return result;
    }
}
