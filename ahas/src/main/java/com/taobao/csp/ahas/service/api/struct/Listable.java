/*
 * Abstract base that keeps a list of sources of type T for subclasses, plus an async flag and a
 * helper that runs tasks on the shared service-listener thread pool. The add and remove methods
 * synchronize on the instance.
 */
package com.taobao.csp.ahas.service.api.struct;

import com.taobao.csp.ahas.service.api.thread.ThreadPoolService;

import java.util.ArrayList;
import java.util.List;

public abstract class Listable<T> {

    protected boolean async;

    protected List<T> sources;

    public Listable(boolean async) {
        this.sources = new ArrayList<T>();
        this.async = async;
    }

    /**
     * Returns the internal list itself rather than a copy, and without locking.
     */
    public List<T> getSources() {
        return this.sources;
    }

    /**
     * The check and the add run under one lock, so two threads adding equal sources still store
     * one entry.
     */
    public synchronized void addSource(T source) {
        if (sources.contains(source)) {
            return;
        } else {
            this.sources.add(source);
        }
    }

    public synchronized void removeSource(T source) {
        this.sources.remove(source);
    }

    /**
     * Unlike addSource, this skips the duplicate check; a null or empty list changes nothing.
     */
    public synchronized void addAll(List<T> sources) {
        if (sources == null || sources.size() == 0) {
            return;
        }
        this.sources.addAll(sources);
    }

    protected void asyncInvoke(Runnable runnable) {
        ThreadPoolService.getServiceListenerThreadPool().execute(runnable);
    }

}
