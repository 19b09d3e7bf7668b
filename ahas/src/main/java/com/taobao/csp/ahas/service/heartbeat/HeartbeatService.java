package com.taobao.csp.ahas.service.heartbeat;

import com.taobao.csp.ahas.service.component.AgwComponent;
import com.taobao.csp.ahas.transport.api.Response;

/**
 * Tells the agent gateway that the agent is alive.
 */
public interface HeartbeatService {

    void init(AgwComponent agwComponent);

    Response<String> sendHeartbeat();
}
