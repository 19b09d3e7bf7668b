package com.alibaba.csp.pts.util.resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * Loads the implementations listed in META-INF/services, seen from the loader of the service type.
 */
public class SpiServiceLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiServiceLoader.class);

    /**
     * Returns a new, mutable list; empty when no implementation is listed. An implementation that
     * cannot be made, such as a plugin for a library the application lacks, is left out.
     */
    public static <T> List<T> load(Class<T> service) {
        List<T> result = new ArrayList<T>();
        Iterator<T> implementations = ServiceLoader.load(service, service.getClassLoader()).iterator();
        while (true) {
            try {
                if (!implementations.hasNext()) {
                    return result;
                }
                result.add(implementations.next());
            } catch (ServiceConfigurationError | LinkageError e) {
                LOGGER.info("{} left out, {}", service.getSimpleName(), e.getMessage());
            }
        }
    }
}
