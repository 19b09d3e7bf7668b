package com.taobao.csp.ahas.middleware.logger;

/**
 * The log of the agent's services, each line tagged with its subject.
 */
public interface Logger {

    void info(String tag, String format, Object... args);

    void warn(String tag, String format, Object... args);
}
