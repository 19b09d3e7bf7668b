/*
 * Bundles one product's client info, heartbeat and transport services, fixed at construction, so a
 * service handed the component, such as the heartbeat, can reach its siblings.
 */
package com.taobao.csp.ahas.service.component;

import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.api.transport.TransportService;
import com.taobao.csp.ahas.service.heartbeat.HeartbeatService;

/**
 * The gateway services of one product.
 */
public class AgwComponent {
    private final ClientInfoService clientInfoService;
    private final HeartbeatService heartbeatService;
    private final TransportService transportService;

    /**
     * Each service is stored as given, null included; nothing here calls their init methods or
     * links them to one another.
     */
    public AgwComponent(ClientInfoService clientInfoService, HeartbeatService heartbeatService,
            TransportService transportService) {
        this.clientInfoService = clientInfoService;
        this.heartbeatService = heartbeatService;
        this.transportService = transportService;
    }

    public ClientInfoService getClientInfoService() {
        return clientInfoService;
    }

    public HeartbeatService getHeartbeatService() {
        return heartbeatService;
    }

    public TransportService getTransportService() {
        return transportService;
    }
}
