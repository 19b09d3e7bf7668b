/*
 * Holds one shared cached pool, built from NamedThreadFactory daemon threads, for running service
 * listeners.
 */
package com.taobao.csp.ahas.service.api.thread;

import com.taobao.csp.ahas.gw.utils.thread.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolService {
    /**
     * A cached pool adds a thread when no idle one is free and reuses idle ones; its daemon
     * threads never block JVM exit.
     */
    private static final ExecutorService SERVICE_LISTENER_POOL = Executors.newCachedThreadPool(
            new NamedThreadFactory("ahas-service-listener"));

    /**
     * The pool that runs service listeners off the caller's thread.
     */
    public static Executor getServiceListenerThreadPool() {
        return SERVICE_LISTENER_POOL;
    }
}
