/*
 * Guice provider that resolves TransportService through SpiBeanFactory on each get call and holds
 * no instance itself.
 */
package com.taobao.csp.ahas.service.transport;

import com.google.inject.Provider;
import com.taobao.csp.ahas.service.api.transport.TransportService;
import com.taobao.csp.ahas.service.api.util.SpiBeanFactory;

public class TransportServiceProvider implements Provider<TransportService> {
    @Override
    public TransportService get() {
        return SpiBeanFactory.getInstance(TransportService.class);
    }
}
