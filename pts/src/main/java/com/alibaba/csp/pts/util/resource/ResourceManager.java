/*
 * A single process-wide ScheduledThreadPoolExecutor with two core threads. It runs both timed
 * jobs, such as the heartbeat, and one-off work, such as the jar scan.
 */
package com.alibaba.csp.pts.util.resource;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns the executor shared by the agent's timers and background tasks, and closes it on destroy.
 */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    private final ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(2, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "pts-scheduler-" + count.incrementAndGet());
            // Daemon threads, so this pool never keeps the JVM alive on exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public void destroy() {
        // shutdownNow interrupts running tasks and drops queued ones. getScheduler still returns
        // this same executor afterwards, and it rejects new work.
        scheduler.shutdownNow();
    }
}
