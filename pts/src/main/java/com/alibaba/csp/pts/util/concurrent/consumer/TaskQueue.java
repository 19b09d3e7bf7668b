package com.alibaba.csp.pts.util.concurrent.consumer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A bounded queue of tasks; an offer to a full queue drops the task.
 */
public class TaskQueue<T> {
    private final BlockingQueue<T> queue;

    public TaskQueue(int capacity) {
        this.queue = new ArrayBlockingQueue<T>(capacity);
    }

    public boolean offer(T task) {
        return queue.offer(task);
    }

    public T poll(long timeoutMillis) throws InterruptedException {
        return queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
