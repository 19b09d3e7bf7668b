/*
 * Guice module that binds the client info, heartbeat, transport and logstash service interfaces to
 * providers, and each of these providers obtains its instance from SpiBeanFactory. No scope is
 * set, so Guice calls the provider on every injection, and whether callers share one instance
 * depends on the factory.
 */
package com.taobao.csp.ahas.service.ioc;

import com.google.inject.AbstractModule;
import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.api.logstash.LogstashService;
import com.taobao.csp.ahas.service.api.transport.TransportService;
import com.taobao.csp.ahas.service.client.ClientInfoServiceProvider;
import com.taobao.csp.ahas.service.heartbeat.HeartbeatService;
import com.taobao.csp.ahas.service.heartbeat.HeartbeatServiceProvider;
import com.taobao.csp.ahas.service.logstash.LogstashServiceProvider;
import com.taobao.csp.ahas.service.transport.TransportServiceProvider;

public class ServiceModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ClientInfoService.class).toProvider(ClientInfoServiceProvider.class);
        bind(HeartbeatService.class).toProvider(HeartbeatServiceProvider.class);
        bind(TransportService.class).toProvider(TransportServiceProvider.class);
        bind(LogstashService.class).toProvider(LogstashServiceProvider.class);
    }

}
