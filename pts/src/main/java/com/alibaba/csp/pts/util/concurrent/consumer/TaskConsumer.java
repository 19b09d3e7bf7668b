package com.alibaba.csp.pts.util.concurrent.consumer;

import java.util.List;

public interface TaskConsumer<T> {

    /**
     * Consumes one batch; never called with an empty list.
     */
    void consume(List<T> tasks);
}
