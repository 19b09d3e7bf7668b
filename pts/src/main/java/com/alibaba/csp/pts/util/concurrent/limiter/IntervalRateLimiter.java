package com.alibaba.csp.pts.util.concurrent.limiter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Lets one call pass per interval.
 */
public class IntervalRateLimiter {
    private final long intervalMillis;
    private final AtomicLong lastPass = new AtomicLong(Long.MIN_VALUE);

    /**
     * @param intervalSeconds the interval between two passes, in seconds
     */
    public IntervalRateLimiter(int intervalSeconds) {
        this.intervalMillis = intervalSeconds * 1000L;
    }

    public boolean tryAcquire() {
        long now = System.currentTimeMillis();
        long last = lastPass.get();
        if (last != Long.MIN_VALUE && now - last < intervalMillis) {
            return false;
        }
        return lastPass.compareAndSet(last, now);
    }
}
