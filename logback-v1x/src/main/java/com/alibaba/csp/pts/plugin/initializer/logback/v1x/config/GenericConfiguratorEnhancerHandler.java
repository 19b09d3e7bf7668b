/*
 * Intercepts logback configurator calls and, before each runs, builds a separate LoggerContext
 * configured from the intercepted call, then publishes it through LoggerContextHolder. The
 * configurator's exact runtime class picks Spring Boot or plain Joran setup; other classes are
 * only logged.
 */
package com.alibaba.csp.pts.plugin.initializer.logback.v1x.config;

import ch.qos.logback.classic.LoggerContext;

import com.alibaba.csp.pts.plugin.common.logback.LoggerContextHolder;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pts.shade.org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 影子代码增强器
 *
 */
public class GenericConfiguratorEnhancerHandler implements EnhancerHandler {
    private static Logger LOGGER = LoggerFactory.getLogger(GenericConfiguratorEnhancerHandler.class);
    private static final String SPRINGBOOT_JORAN_CONFIGURATOR_CLASS = "org.springframework.boot.logging.logback.SpringBootJoranConfigurator";
    private static final String JORAN_CONFIGURATOR_CLASS = "ch.qos.logback.classic.joran.JoranConfigurator";

    @Override
    public boolean accept(InvokeEvent event) {
        // Every event is accepted; the configurator type is checked in beforeAdvice.
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        String className = event.getTarget().getClass().getName();
        // Matching uses the exact class name, so a subclass of either configurator reaches the
        // warning branch.
        if (SPRINGBOOT_JORAN_CONFIGURATOR_CLASS.equals(className)) {
            try {
                // A new context is created and published only after initialization succeeds.
                LoggerContext loggerContext = new LoggerContext();
                LogbackInitAdapter.initSpringConfig(event, loggerContext);
                LoggerContextHolder.set(loggerContext);
            } catch (Exception e) {
                // The exception is logged by root cause message and swallowed, so the intercepted
                // call still proceeds and the holder is not set.
                LOGGER.error("shadow {} failed, {}", className, ExceptionUtils.getRootCauseMessage(e));
            }
        } else if (JORAN_CONFIGURATOR_CLASS.equals(className)) {
            try {
                LoggerContext loggerContext = new LoggerContext();
                LogbackInitAdapter.initDefaultConfig(event, loggerContext);
                LoggerContextHolder.set(loggerContext);
            } catch (Exception e) {
                LOGGER.error("shadow {} failed, {}", className, ExceptionUtils.getRootCauseMessage(e));
            }
        } else {
            LOGGER.warn("{} not supported.", event.getTarget().getClass());
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {

    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {

    }
}
