package com.taobao.csp.ahas.service.servlet;

import com.taobao.csp.ahas.middleware.logger.Logger;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.logger.LoggerInit;

import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;

/**
 * Registers SentinelFilter for every path of each servlet context the container creates. Loaded
 * where the container's servlet classes are seen (DefaultEnhancerHandler).
 */
public class ServletContextEnhancerHandler implements EnhancerHandler {
    private static final Logger LOGGER = LoggerInit.LOGGER;

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
    }

    /**
     * Runs once the outermost constructor of the context has finished, so the whole object is
     * built.
     */
    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        Object target = event.getTarget();
        if (!target.getClass().getName().equals(event.getClassName())) {
            return;
        }
        try {
            FilterRegistration.Dynamic registration = ((ServletContext) target)
                    .addFilter(SentinelFilter.class.getName(), new SentinelFilter());
            if (registration != null) {
                registration.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), false, "/*");
            }
        } catch (Exception e) {
            LOGGER.warn("Servlet", "Failed to register the flow-control filter, {}", e.toString());
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
