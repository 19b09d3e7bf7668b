package com.alibaba.csp.pts.transport.netty;

import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.alibaba.csp.pts.model.transport.HeartbeatFeedback;
import com.alibaba.csp.pts.util.resource.ResourceManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Sends a heartbeat with the md5 of the current config every 5 seconds, well under the 10 second
 * idle limit of the channel. Nothing is sent while no connection is up.
 */
public class HeartbeatSender {
    private static final long INTERVAL_SECONDS = 5;

    private ScheduledFuture<?> future;

    public synchronized void start() {
        if (future != null) {
            return;
        }
        future = ResourceManager.getInstance().getScheduler().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                HeartbeatFeedback feedback = HeartbeatFeedback.newBuilder()
                        .setConfigMd5(SystemConfigManager.getConfigMd5())
                        .build();
                NettyFeedbackSender.getInstance().send(feedback, "200", "success", null);
            }
        }, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void shutdown() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }
}
