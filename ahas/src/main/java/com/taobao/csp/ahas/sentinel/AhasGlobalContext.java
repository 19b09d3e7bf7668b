package com.taobao.csp.ahas.sentinel;

import com.taobao.csp.ahas.service.api.client.ClientInfoService;

/**
 * The client info of the running agent, set by the bootstrap.
 */
public class AhasGlobalContext {
    private static volatile ClientInfoService clientInfoService;

    /**
     * @return null before the agent has started
     */
    public static ClientInfoService getClientInfoService() {
        return clientInfoService;
    }

    public static void setClientInfoService(ClientInfoService service) {
        clientInfoService = service;
    }
}
