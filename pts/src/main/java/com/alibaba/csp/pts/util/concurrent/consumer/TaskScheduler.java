/*
 * Runs a fixed number of consumer tasks that pull batches from a shared TaskQueue and hand them to
 * a TaskConsumer. start submits threadCount consumers that share one CountDownLatch of
 * threadCount. A non-forced stop interrupts the pool and waits on that latch before dropping the
 * queue.
 */
package com.alibaba.csp.pts.util.concurrent.consumer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class TaskScheduler<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TaskScheduler.class);
    private TaskQueue<T> taskQueue;
    private ExecutorService threadPool;
    /**
     * Starts at zero, so a stop before any start does not block on await.
     */
    private CountDownLatch countDownLatch;
    private int threadCount;
    private TaskConsumer<T> taskConsumer;

    private int batchSize;

    private int batchTimeLimit;

    public TaskScheduler(TaskQueue<T> taskQueue, TaskConsumer<T> taskConsumer, int threadCount, int batchSize,
            int batchTimeLimit) {
        this.taskQueue = taskQueue;
        this.taskConsumer = taskConsumer;
        this.batchSize = batchSize;
        this.batchTimeLimit = batchTimeLimit;
        this.threadCount = threadCount;
        this.countDownLatch = new CountDownLatch(0);

        // The pool has exactly threadCount threads and a 128-slot queue. Once stop has shut it
        // down, a later start is rejected with RejectedExecutionException by the abort policy.
        threadPool = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(128), new ThreadPoolExecutor.AbortPolicy());
    }

    public void start() {

        // A fresh latch is made for each start, sized to the consumers submitted in the loop
        // below.
        countDownLatch = new CountDownLatch(threadCount);
        for (int i = 0; i < threadCount; i++) {
            Runnable r = new TaskConsumeRunnable<T>(taskQueue, taskConsumer, batchSize, batchTimeLimit, countDownLatch);
            threadPool.submit(r);
        }

    }

    public void stop() {
        stop(false);
    }

    public void stop(boolean force) {

        if (threadPool != null) {
            if (force == false) {
                // keep interrupting until the pool is both shut down and terminated
                while (!threadPool.isShutdown() || !threadPool.isTerminated()) {
                    threadPool.shutdownNow();
                }

                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    LOGGER.error("error occurred waiting for the consumer thread to close", e);
                }

            } else {
                // A forced stop interrupts once and returns without waiting for the consumers to
                // finish.
                threadPool.shutdownNow();
            }
        }

        if (taskQueue != null) {
            taskQueue = null;
        }

    }

}
