/*
 * Guice provider that answers each get by asking SpiBeanFactory for a ClientInfoService instance.
 */
package com.taobao.csp.ahas.service.client;

import com.google.inject.Provider;
import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.api.util.SpiBeanFactory;

public class ClientInfoServiceProvider implements Provider<ClientInfoService> {

    @Override
    public ClientInfoService get() {
        return SpiBeanFactory.getInstance(ClientInfoService.class);
    }

}
