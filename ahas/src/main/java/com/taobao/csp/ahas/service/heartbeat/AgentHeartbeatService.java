/*
 * Sends periodic heartbeats for the SENTINEL gateway component. Start first initializes that
 * component's heartbeat service with the component itself. It then schedules sendHeartbeat on a
 * one-thread scheduler, first after 3 seconds and then every 5 seconds. A failed response is
 * logged with its error and the client version, and a thrown exception is logged by class name.
 * Destroy shuts the scheduler down.
 */
package com.taobao.csp.ahas.service.heartbeat;

import com.taobao.csp.ahas.gw.utils.thread.NamedThreadFactory;
import com.taobao.csp.ahas.middleware.logger.Logger;
import com.taobao.csp.ahas.service.api.service.AbstractService;
import com.taobao.csp.ahas.service.bridge.annotation.Order;
import com.taobao.csp.ahas.service.bridge.logger.LoggerInit;
import com.taobao.csp.ahas.service.component.AgwComponent;
import com.taobao.csp.ahas.service.component.AgwComponentManager;
import com.taobao.csp.ahas.service.component.AgwProductCode;
import com.taobao.csp.ahas.transport.api.Response;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Order(16)
public class AgentHeartbeatService extends AbstractService implements HeartbeatService {

    private static final Logger LOGGER = LoggerInit.LOGGER;

    private final AgwComponent agwComponent;

    /**
     * A single thread means heartbeats never overlap; if one run takes longer than 5 seconds, the
     * next one starts late instead of running alongside it.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1,
            new NamedThreadFactory("ahas-sentinel-agent-heartbeat-sender"));

    public AgentHeartbeatService() {
        super("AgentHeartbeatService");
        this.agwComponent = AgwComponentManager.getAgwComponent(AgwProductCode.SENTINEL);
    }

    @Override
    protected void doStart() throws Exception {
        // Initialization comes before scheduling, so the first heartbeat at 3 seconds goes through
        // an initialized delegate.
        init(agwComponent);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    sendHeartbeat();
                } catch (Exception ex) {
                    LOGGER.warn("HB", "Heartbeat failed, err={}", ex.getClass().getName());
                }
            }
        }, 3, 5, TimeUnit.SECONDS);
    }

    @Override
    protected void doRestart() throws Exception {

    }

    @Override
    protected void doPause() throws Exception {

    }

    @Override
    protected void doDestroy() {
        // Shutdown stops runs that have not started yet but does not interrupt a heartbeat already
        // in progress.
        scheduler.shutdown();
    }

    @Override
    public void init(AgwComponent agwComponent) {
        // The argument is passed to the heartbeat service of the field's component; when called
        // from doStart, both are the same object.
        this.agwComponent.getHeartbeatService().init(agwComponent);
    }

    @Override
    public Response<String> sendHeartbeat() {
        // The version is read only for the failure log line.
        String version = agwComponent.getClientInfoService().getVersion();
        Response<String> response = agwComponent.getHeartbeatService().sendHeartbeat();
        // Both paths return the same response, so a failed heartbeat is only logged and never
        // retried here.
        if (!response.isSuccess()) {
            LOGGER.warn("HB", "Heartbeat failed, err={}, version={}", response.getError(), version);
            return response;
        }
        return response;
    }

}
