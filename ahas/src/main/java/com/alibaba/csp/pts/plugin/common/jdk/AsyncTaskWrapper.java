package com.alibaba.csp.pts.plugin.common.jdk;

/**
 * A task that carries the span current where it was made into the thread that runs it.
 */
public interface AsyncTaskWrapper {
}
