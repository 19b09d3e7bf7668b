package com.taobao.csp.ahas.service.bridge.aop.plugin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Defines the agent's plugin classes beside an application class loader that the agent's own
 * loader cannot see into, such as a Spring Boot fat jar's, so that a handler sees the
 * application's classes; every other class comes from that loader, and through it the agent's.
 */
class PluginClassLoader extends ClassLoader {
    private static final String[] PLUGIN_PACKAGES = {"com.alibaba.csp.pts.plugin.", "com.alibaba.csp.sentinel.adapter.",
            "com.alibaba.csp.sentinel.springboot.", "com.alibaba.csp.sentinel.dubbo.", "com.alibaba.csp.apache.dubbo.",
            "com.taobao.csp.ahas.service.servlet."};

    private final ClassLoader agentLoader = PluginClassLoader.class.getClassLoader();

    PluginClassLoader(ClassLoader applicationLoader) {
        super(applicationLoader);
    }

    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> type = findLoadedClass(name);
        if (type == null && isPlugin(name)) {
            type = define(name);
        }
        if (type == null) {
            return super.loadClass(name, resolve);
        }
        if (resolve) {
            resolveClass(type);
        }
        return type;
    }

    private static boolean isPlugin(String name) {
        for (String prefix : PLUGIN_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        InputStream in = agentLoader.getResourceAsStream(name.replace('.', '/') + ".class");
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
            in.close();
            return defineClass(name, bytes.toByteArray(), 0, bytes.size());
        } catch (Exception e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
