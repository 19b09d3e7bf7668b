package com.taobao.csp.ahas.service.api.transport;

import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.exception.AhasClientException;
import com.taobao.csp.ahas.transport.api.AgwRequestHandler;
import com.taobao.csp.ahas.transport.api.AgwRequestUri;
import com.taobao.csp.ahas.transport.api.Request;
import com.taobao.csp.ahas.transport.api.Response;

/**
 * Requests to the agent gateway, and handlers for the gateway's requests.
 */
public interface TransportService {

    void init(ClientInfoService clientInfoService) throws AhasClientException;

    void registerHandler(String handlerName, AgwRequestHandler handler);

    /**
     * @param clazz the type of the response's result
     */
    <R> Response<R> invoke(AgwRequestUri uri, Request request, Class<?> clazz);

    void destroy();
}
