/*
 * Gives each agent service a name and a set of template methods. The public start, restart, pause
 * and destroy delegate to the protected do-hooks, and start and destroy also log the name, so
 * subclasses implement only the hooks.
 */
package com.taobao.csp.ahas.service.api.service;

import com.taobao.csp.ahas.middleware.logger.Logger;
import com.taobao.csp.ahas.service.bridge.logger.LoggerInit;

/**
 * A named service of the agent, started by the bootstrap in @Order order and destroyed at exit.
 */
public abstract class AbstractService {
    private static final Logger LOGGER = LoggerInit.LOGGER;

    private final String name;

    protected AbstractService(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The exception from doStart reaches the caller; AgentBootstrap catches it, logs it and goes
     * on to the next service.
     */
    public void start() throws Exception {
        LOGGER.info("Service", "{} starting", name);
        doStart();
    }

    public void restart() throws Exception {
        doRestart();
    }

    public void pause() throws Exception {
        doPause();
    }

    public void destroy() {
        LOGGER.info("Service", "{} destroyed", name);
        doDestroy();
    }

    protected abstract void doStart() throws Exception;

    protected abstract void doRestart() throws Exception;

    protected abstract void doPause() throws Exception;

    protected abstract void doDestroy();
}
