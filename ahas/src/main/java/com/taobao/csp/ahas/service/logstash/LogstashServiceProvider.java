/*
 * Guice provider that hands out whatever SpiBeanFactory returns for LogstashService, asking the
 * factory again on each get.
 */
package com.taobao.csp.ahas.service.logstash;

import com.google.inject.Provider;
import com.taobao.csp.ahas.service.api.logstash.LogstashService;
import com.taobao.csp.ahas.service.api.util.SpiBeanFactory;

public class LogstashServiceProvider implements Provider<LogstashService> {

    @Override
    public LogstashService get() {
        return SpiBeanFactory.getInstance(LogstashService.class);
    }
}
