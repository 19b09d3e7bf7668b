package com.alibaba.csp.pts.plugin.common.logback;

import ch.qos.logback.classic.LoggerContext;

/**
 * The shadow logback context, built from the application's logging configuration.
 */
public class LoggerContextHolder {
    private static volatile LoggerContext loggerContext;

    public static void set(LoggerContext context) {
        loggerContext = context;
    }

    /**
     * @return null until logback has been configured
     */
    public static LoggerContext get() {
        return loggerContext;
    }
}
