/*
 * Brings the agent up once the weave engine hands over a Weaver. It registers the Sentinel gateway
 * component, builds services with Guice from ServiceModule and publishes the client info globally.
 * It then starts five services sorted by @Order, where a failed start is logged and the rest still
 * start. A shutdown hook destroys the same sorted list in reverse, including services whose start
 * failed.
 */
package com.taobao.csp.ahas.service.bootstrap;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.taobao.csp.ahas.middleware.logger.Logger;
import com.taobao.csp.ahas.sentinel.AhasGlobalContext;
import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.api.service.AbstractService;
import com.taobao.csp.ahas.service.api.transport.TransportService;
import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.logger.LoggerInit;
import com.taobao.csp.ahas.service.component.AgwComponent;
import com.taobao.csp.ahas.service.component.AgwComponentManager;
import com.taobao.csp.ahas.service.component.AgwProductCode;
import com.taobao.csp.ahas.service.component.sentinel.SentinelClientInfoService;
import com.taobao.csp.ahas.service.component.sentinel.SentinelHeartbeatService;
import com.taobao.csp.ahas.service.component.sentinel.SentinelTransportService;
import com.taobao.csp.ahas.service.heartbeat.HeartbeatService;
import com.taobao.csp.ahas.service.ioc.ServiceModule;
import com.taobao.csp.ahas.service.plugin.PluginService;
import com.taobao.csp.ahas.service.pts.FrameworkService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pts.shade.com.alibaba.jvm.sandbox.core.weave.Weaver;

/**
 * Starts the agent's services in @Order order, those without an order last, and destroys them in
 * reverse order when the JVM exits.
 */
public class AgentBootstrap implements Bootstrap {
    private static final Logger LOGGER = LoggerInit.LOGGER;

    /**
     * Handed only to PluginService.
     */
    private final Weaver weaver;

    public AgentBootstrap(Weaver weaver) {
        this.weaver = weaver;
    }

    @Override
    public void launch(String args) {
        // The services look the component up when they are built.
        AgwComponentManager.register(AgwProductCode.SENTINEL, new AgwComponent(new SentinelClientInfoService(),
                new SentinelHeartbeatService(), new SentinelTransportService()));
        // ServiceModule decides which implementations the injector returns for ClientInfoService,
        // TransportService and HeartbeatService.
        Injector injector = Guice.createInjector(new ServiceModule());
        ClientInfoService clientInfoService = injector.getInstance(ClientInfoService.class);
        // Set before any service starts, so code running during a start can read the client info;
        // until this line AhasGlobalContext returns null.
        AhasGlobalContext.setClientInfoService(clientInfoService);

        final List<AbstractService> services = new ArrayList<AbstractService>();
        // Each instance is cast to AbstractService, so a binding that does not extend it throws
        // ClassCastException here and stops the whole launch.
        for (Object service : new Object[] {clientInfoService, injector.getInstance(TransportService.class),
                injector.getInstance(HeartbeatService.class), new FrameworkService(), new PluginService(weaver)}) {
            services.add((AbstractService) service);
        }
        // Collections.sort is stable, so services with equal orders keep the order of the array
        // above, and unannotated ones, at Integer.MAX_VALUE, go last.
        Collections.sort(services, new Comparator<AbstractService>() {
            @Override
            public int compare(AbstractService a, AbstractService b) {
                // Subtraction could overflow here: Integer.MAX_VALUE - (-1) wraps to
                // Integer.MIN_VALUE and would sort an unannotated service first.
                return Integer.compare(order(a), order(b));
            }
        });
        for (AbstractService service : services) {
            try {
                service.start();
            } catch (Exception e) {
                LOGGER.warn("Service", "{} failed to start, {}", service.getName(), e.toString());
            }
        }
        // Reverse order means a service is destroyed before every service that started ahead of
        // it.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = services.size() - 1; i >= 0; i--) {
                    services.get(i).destroy();
                }
            }
        }, "ahas-agent-shutdown"));
    }

    private static int order(AbstractService service) {
        Order order = service.getClass().getAnnotation(Order.class);
        return order == null ? Integer.MAX_VALUE : order.value();
    }
}
