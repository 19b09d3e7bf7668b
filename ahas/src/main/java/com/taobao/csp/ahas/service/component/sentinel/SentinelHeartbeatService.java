/*
 * Sends one heartbeat per call: identifying fields of the component's client info are posted
 * through the component's transport to the heartbeat path, and the gateway's answer comes back as
 * a String response.
 */
package com.taobao.csp.ahas.service.component.sentinel;

import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.component.AgwComponent;
import com.taobao.csp.ahas.service.heartbeat.HeartbeatService;
import com.taobao.csp.ahas.transport.api.AgwRequestUri;
import com.taobao.csp.ahas.transport.api.Request;
import com.taobao.csp.ahas.transport.api.Response;

/**
 * The SENTINEL component's heartbeat: the client info, sent through the component's transport.
 */
public class SentinelHeartbeatService implements HeartbeatService {
    private volatile AgwComponent component;

    @Override
    public void init(AgwComponent agwComponent) {
        // Until this runs, component is null and sendHeartbeat throws a NullPointerException.
        this.component = agwComponent;
    }

    @Override
    public Response<String> sendHeartbeat() {
        ClientInfoService info = component.getClientInfoService();
        // Values are read fresh each call, so an aid changed through setAid shows in the next
        // heartbeat; nulls, such as type before the client info's init, are passed on as they are.
        Request request = new Request()
                .addParam("appName", info.getAppName())
                .addParam("namespace", info.getNamespace())
                .addParam("aid", info.getAid())
                .addParam("pid", info.getPid())
                .addParam("ip", info.getHostIp())
                .addParam("hostname", info.getHostname())
                .addParam("type", info.getType())
                .addParam("version", info.getVersion())
                .addParam("license", info.getLicense())
                .addParam("regionId", info.getRegionId());
        return component.getTransportService().invoke(AgwRequestUri.HEARTBEAT, request, String.class);
    }
}
