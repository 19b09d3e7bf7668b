/*
 * A static, thread-safe registry of one component per product code; registering a code again
 * replaces the earlier component.
 */
package com.taobao.csp.ahas.service.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AgwComponentManager {
    private static final Map<AgwProductCode, AgwComponent> COMPONENTS = new ConcurrentHashMap<AgwProductCode, AgwComponent>();

    public static void register(AgwProductCode code, AgwComponent component) {
        COMPONENTS.put(code, component);
    }

    public static AgwComponent getAgwComponent(AgwProductCode code) {
        // Gives null for a code not yet registered.
        return COMPONENTS.get(code);
    }
}
