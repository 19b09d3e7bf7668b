package com.alibaba.csp.sentinel.springboot.plugin;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

/**
 * Tells the plugins' handlers of the fat jar's class loader, so that they see its classes.
 */
public class SpringBootLauncherCreateClassLoaderEnhancer implements Enhancer {

    @Override
    public void beforeAdvice(InvokeEvent event) {
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        if (returnValue instanceof ClassLoader) {
            DefaultEnhancerHandler.addApplicationClassLoader((ClassLoader) returnValue);
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
