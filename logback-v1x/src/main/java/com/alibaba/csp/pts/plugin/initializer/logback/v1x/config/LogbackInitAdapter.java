/*
 * Builds a second configurator aimed at a given LoggerContext and feeds it the SaxEvent list from
 * the intercepted call. The new context thus gets the same appenders and loggers without the file
 * being parsed again.
 */
package com.alibaba.csp.pts.plugin.initializer.logback.v1x.config;

import com.alibaba.csp.pts.util.reflect.ReflectUtil;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.lang.reflect.Constructor;
import java.util.List;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.GenericConfigurator;
import ch.qos.logback.core.joran.event.SaxEvent;

/**
 * Configures a context from the same parsed configuration as the intercepted doConfigure(List).
 */
public class LogbackInitAdapter {

    /**
     * With a configurator of Spring Boot's class, built on the same initialization context.
     */
    public static void initSpringConfig(InvokeEvent event, LoggerContext loggerContext) throws Exception {
        Object initializationContext = ReflectUtil.getFieldValueQuietly(event.getTarget(), "initializationContext");
        // The constructor at index 0 of getDeclaredConstructors is called with the initialization
        // context as its only argument, so it must accept exactly that one value.
        Constructor<?> constructor = event.getTarget().getClass().getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        configure((GenericConfigurator) constructor.newInstance(initializationContext), event, loggerContext);
    }

    public static void initDefaultConfig(InvokeEvent event, LoggerContext loggerContext) throws Exception {
        configure(new JoranConfigurator(), event, loggerContext);
    }

    @SuppressWarnings("unchecked")
    private static void configure(GenericConfigurator configurator, InvokeEvent event, LoggerContext loggerContext)
            throws Exception {
        // The context is set before doConfigure so that the replayed events build into
        // loggerContext rather than the intercepted configurator's context.
        configurator.setContext(loggerContext);
        configurator.doConfigure((List<SaxEvent>) event.getMethodArg(0));
    }
}
