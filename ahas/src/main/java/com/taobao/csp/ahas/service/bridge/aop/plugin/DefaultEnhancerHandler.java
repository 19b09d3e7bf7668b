package com.taobao.csp.ahas.service.bridge.aop.plugin;

import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A handler named by its class, loaded on first use through the class loader of the called class,
 * so that it sees the application's classes as well as the agent's; one instance per loader. For
 * the classes of an application class loader added here, which the agent's loader cannot see into,
 * the handler is defined beside that loader by a PluginClassLoader.
 */
public class DefaultEnhancerHandler implements EnhancerHandler {
    private static final Map<ClassLoader, PluginClassLoader> APPLICATION_LOADERS = new WeakHashMap<ClassLoader, PluginClassLoader>();

    private final String handlerClassName;
    private final Map<ClassLoader, EnhancerHandler> handlers = new WeakHashMap<ClassLoader, EnhancerHandler>();

    public DefaultEnhancerHandler(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    public static void addApplicationClassLoader(ClassLoader loader) {
        synchronized (APPLICATION_LOADERS) {
            APPLICATION_LOADERS.put(loader, new PluginClassLoader(loader));
        }
    }

    private static ClassLoader handlerLoader(ClassLoader loader) {
        synchronized (APPLICATION_LOADERS) {
            for (ClassLoader current = loader; current != null; current = current.getParent()) {
                if (APPLICATION_LOADERS.containsKey(current)) {
                    return APPLICATION_LOADERS.get(current);
                }
            }
        }
        return loader;
    }

    private synchronized EnhancerHandler handler(InvokeEvent event) {
        ClassLoader loader = event.getClassLoader() == null ? getClass().getClassLoader() : handlerLoader(event.getClassLoader());
        EnhancerHandler handler = handlers.get(loader);
        if (handler == null) {
            try {
                handler = (EnhancerHandler) Class.forName(handlerClassName, true, loader).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot load handler " + handlerClassName, e);
            }
            handlers.put(loader, handler);
        }
        return handler;
    }

    @Override
    public boolean accept(InvokeEvent event) {
        return handler(event).accept(event);
    }

    @Override
    public void beforeAdvice(InvokeEvent event) throws InterruptProcessException {
        handler(event).beforeAdvice(event);
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) throws InterruptProcessException {
        handler(event).afterAdvice(event, returnValue);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) throws InterruptProcessException {
        handler(event).throwAdvice(event, throwable);
    }
}
