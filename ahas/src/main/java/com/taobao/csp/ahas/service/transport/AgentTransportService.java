/*
 * Implements TransportService by forwarding each call to the transport service of the SENTINEL
 * AgwComponent, and ties that transport into the service lifecycle: start initializes it with the
 * component's own client info service, destroy destroys it, and restart and pause do nothing. The
 * component is fetched once in the constructor and reused by every method.
 */
package com.taobao.csp.ahas.service.transport;

import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.api.service.AbstractService;
import com.taobao.csp.ahas.service.api.transport.TransportService;
import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.component.AgwComponent;
import com.taobao.csp.ahas.service.component.AgwComponentManager;
import com.taobao.csp.ahas.service.component.AgwProductCode;
import com.taobao.csp.ahas.service.exception.AhasClientException;
import com.taobao.csp.ahas.transport.api.AgwRequestHandler;
import com.taobao.csp.ahas.transport.api.AgwRequestUri;
import com.taobao.csp.ahas.transport.api.Request;
import com.taobao.csp.ahas.transport.api.Response;

/**
 * 将通信委托给 SENTINEL 产品的 AgwComponent 传输服务
 */
@Order(8)
public class AgentTransportService extends AbstractService implements TransportService {
    private AgwComponent agwComponent;

    public AgentTransportService() {
        super("AgentTransportService");

        // Looked up at construction, so the SENTINEL component has to be available from
        // AgwComponentManager before this service is created.
        this.agwComponent = AgwComponentManager.getAgwComponent(AgwProductCode.SENTINEL);
    }

    @Override
    protected void doStart() throws Exception {
        init(agwComponent.getClientInfoService());
    }

    @Override
    protected void doRestart() throws Exception {

    }

    @Override
    protected void doPause() throws Exception {

    }

    @Override
    protected void doDestroy() {
        agwComponent.getTransportService().destroy();
    }

    @Override
    public void init(ClientInfoService clientInfoService) throws AhasClientException {
        // The transport service is asked for from the component on each call and not cached here,
        // so every method reaches whatever instance the component returns at that time.
        agwComponent.getTransportService().init(clientInfoService);
    }

    @Override
    public void registerHandler(String handlerName, AgwRequestHandler handler) {
        agwComponent.getTransportService().registerHandler(handlerName, handler);
    }

    @Override
    public <R> Response<R> invoke(AgwRequestUri uri, Request request, Class<?> clazz) {
        return agwComponent.getTransportService().invoke(uri, request, clazz);
    }
}
