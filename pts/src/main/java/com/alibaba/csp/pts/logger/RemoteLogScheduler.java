/*
 * Sends the agent's own WARNING-and-above log records, from its two logger name trees, to the
 * gateway in batches. A handler turns each record into a LogItem and puts it on a shared queue,
 * and a scheduler's consumer sends each batch it takes as one LogUploadFeedback through
 * NettyFeedbackSender. init attaches the handler and starts the scheduler, and destroy undoes
 * both. Both methods are synchronized and check the scheduler field, so a repeated call does
 * nothing.
 */
package com.alibaba.csp.pts.logger;

import com.alibaba.csp.pts.model.transport.LogUploadFeedback;
import com.alibaba.csp.pts.transport.netty.NettyFeedbackSender;
import com.alibaba.csp.pts.util.concurrent.consumer.TaskConsumer;
import com.alibaba.csp.pts.util.concurrent.consumer.TaskQueue;
import com.alibaba.csp.pts.util.concurrent.consumer.TaskScheduler;

import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Uploads the agent's own warning and error log records to the gateway in batches. The agent logs
 * through java.util.logging, so a handler on the agent's loggers collects the records.
 */
public class RemoteLogScheduler {
    private static final RemoteLogScheduler INSTANCE = new RemoteLogScheduler();

    /**
     * Held here, since java.util.logging keeps its loggers, and so their handlers, only weakly.
     */
    private static final Logger[] AGENT_LOGGERS = {Logger.getLogger("com.alibaba.csp.pts"),
            Logger.getLogger("com.taobao.csp.ahas")};

    private TaskQueue<LogUploadFeedback.LogItem> queue;
    private TaskScheduler<LogUploadFeedback.LogItem> scheduler;
    private Handler handler;

    public static RemoteLogScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (scheduler != null) {
            return;
        }
        queue = new TaskQueue<LogUploadFeedback.LogItem>(1024);
        // The handler captures this final local, so it keeps feeding the queue it was built with
        // even after a later init replaces the field.
        final TaskQueue<LogUploadFeedback.LogItem> target = queue;
        handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Levels are compared by int value, so WARNING, SEVERE and any custom level at or
                // above WARNING pass. Any level other than exactly WARNING is labelled "ERROR".
                // getMessage is the raw, unformatted message, so {0}-style parameters are not
                // filled in.
                if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                    target.offer(LogUploadFeedback.LogItem.newBuilder()
                            .setTimestamp(record.getMillis())
                            .setLevel(record.getLevel() == Level.WARNING ? "WARN" : "ERROR")
                            .setMessage(record.getLoggerName() + " " + record.getMessage())
                            .build());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        for (Logger logger : AGENT_LOGGERS) {
            logger.addHandler(handler);
        }
        scheduler = new TaskScheduler<LogUploadFeedback.LogItem>(queue, new TaskConsumer<LogUploadFeedback.LogItem>() {
            @Override
            public void consume(List<LogUploadFeedback.LogItem> items) {
                // Each batch taken from the queue becomes one LogUploadFeedback, sent with code
                // "200".
                LogUploadFeedback feedback = LogUploadFeedback.newBuilder().addAllItems(items).build();
                NettyFeedbackSender.getInstance().send(feedback, "200", "success", null);
            }
        }, 1, 100, 3000);
        scheduler.start();
    }

    public synchronized void destroy() {
        if (scheduler == null) {
            return;
        }
        // The handler is removed before the scheduler stops, so no new record reaches the queue
        // while it stops.
        for (Logger logger : AGENT_LOGGERS) {
            logger.removeHandler(handler);
        }
        scheduler.stop(true);
        // Clearing the field lets a later init build a fresh queue, handler and scheduler.
        scheduler = null;
    }
}
