/*
 * Built to run on its own thread. It polls a TaskQueue, collects tasks into a list and passes each
 * full or expired list to a TaskConsumer, swapping in a fresh list every time. The shared
 * CountDownLatch lets the code that stops the thread wait until the last batch has been handed on.
 */
package com.alibaba.csp.pts.util.concurrent.consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * Takes tasks from the queue and hands them on in batches: a batch ends when it holds batchSize
 * tasks or batchTimeLimit milliseconds after its first task. Stops when interrupted, after handing
 * on what it holds, and counts the latch down on exit.
 */
public class TaskConsumeRunnable<T> implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskConsumeRunnable.class);

    private final TaskQueue<T> taskQueue;
    private final TaskConsumer<T> taskConsumer;
    private final int batchSize;
    private final int batchTimeLimit;
    private final CountDownLatch countDownLatch;

    public TaskConsumeRunnable(TaskQueue<T> taskQueue, TaskConsumer<T> taskConsumer, int batchSize,
            int batchTimeLimit, CountDownLatch countDownLatch) {
        this.taskQueue = taskQueue;
        this.taskConsumer = taskConsumer;
        this.batchSize = batchSize;
        this.batchTimeLimit = batchTimeLimit;
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void run() {
        List<T> batch = new ArrayList<T>(batchSize);
        long batchStart = 0;
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // While the batch is empty it waits a full batchTimeLimit; otherwise it waits only
                // the time left. For example, with a limit of 1000, a batch begun at 5000 and now
                // at 5700, it waits 300 ms.
                long wait = batch.isEmpty() ? batchTimeLimit : batchStart + batchTimeLimit - System.currentTimeMillis();
                // A deadline already past skips the poll, so the check below flushes the batch at
                // once.
                T task = wait > 0 ? taskQueue.poll(wait) : null;
                if (task != null) {
                    if (batch.isEmpty()) {
                        // The clock starts with the first task, not with the wait, so an idle
                        // queue never flushes an empty batch.
                        batchStart = System.currentTimeMillis();
                    }
                    batch.add(task);
                }
                if (batch.size() >= batchSize
                        || (!batch.isEmpty() && System.currentTimeMillis() - batchStart >= batchTimeLimit)) {
                    // consume hands back a new list, so the consumer may keep the one it was
                    // given.
                    batch = consume(batch);
                }
            }
        } catch (InterruptedException e) {
            // stop below
        } finally {
            // This runs on interrupt and also on any other exception, so held tasks are not lost;
            // the latch then counts down whether or not the final consume succeeds.
            if (!batch.isEmpty()) {
                consume(batch);
            }
            countDownLatch.countDown();
        }
    }

    private List<T> consume(List<T> batch) {
        try {
            taskConsumer.consume(batch);
        } catch (Throwable e) {
            // A failing batch is dropped and logged only at debug level, and the loop goes on with
            // the next batch.
            LOGGER.debug("consume failed, {}", e.getMessage());
        }
        return new ArrayList<T>(batchSize);
    }
}
