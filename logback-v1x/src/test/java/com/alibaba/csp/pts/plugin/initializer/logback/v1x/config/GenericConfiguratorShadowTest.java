/*
 * Configures a new LoggerContext from /app-logback.xml with the agent running. The intercepted
 * configuration must leave a second, distinct context in LoggerContextHolder whose root logger
 * also has the APP appender.
 */
package com.alibaba.csp.pts.plugin.initializer.logback.v1x.config;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import com.alibaba.csp.pts.plugin.common.logback.LoggerContextHolder;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

public class GenericConfiguratorShadowTest {

    @Test
    public void configuringLogbackBuildsAShadowContextWithTheSameAppenders() throws Exception {
        AttachedAgent.start();
        LoggerContext context = new LoggerContext();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        // doConfigure(URL) parses the file and hands the events on to the intercepted
        // doConfigure(List).
        configurator.doConfigure(getClass().getResource("/app-logback.xml"));

        LoggerContext shadow = LoggerContextHolder.get();
        assertNotNull(shadow);
        assertNotSame(context, shadow);
        assertNotNull(shadow.getLogger("ROOT").getAppender("APP"));
    }
}
