/*
 * Looks up the current process's configuration id through the client info service held by the
 * global context, yielding null when that service is absent.
 */
package com.taobao.csp.ahas.sentinel.util;

import com.taobao.csp.ahas.sentinel.AhasGlobalContext;
import com.taobao.csp.ahas.service.api.client.ClientInfoService;

public final class MachineUtils {

    private MachineUtils(){}

    public static String getCurrentProcessConfigurationId() {
        ClientInfoService clientInfoService = AhasGlobalContext.getClientInfoService();
        // Callers must handle a null id, not an exception.
        if (clientInfoService == null) {
            return null;
        }
        return clientInfoService.getAid();
    }
}
