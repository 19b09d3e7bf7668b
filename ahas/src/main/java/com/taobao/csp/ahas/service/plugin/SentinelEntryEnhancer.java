package com.taobao.csp.ahas.service.plugin;

import com.alibaba.csp.sentinel.AsyncEntry;
import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts a flow-control entry around each matched call, as the Spring Data JPA plugin does: a
 * blocked call throws the block's runtime exception instead of running, a failure is traced, and
 * the entry is exited after the call. A matched call made inside another on the same thread, such
 * as an overload delegating to another, is part of the outer one and gets no entry of its own.
 */
public abstract class SentinelEntryEnhancer implements Enhancer {
    private final int resourceType;
    private final EntryType entryType;
    private final ThreadLocal<Map<Integer, AsyncEntry>> entries = new ThreadLocal<Map<Integer, AsyncEntry>>() {
        @Override
        protected Map<Integer, AsyncEntry> initialValue() {
            return new HashMap<Integer, AsyncEntry>();
        }
    };

    /**
     * @param resourceType such as 4 for database and SQL
     */
    protected SentinelEntryEnhancer(int resourceType, EntryType entryType) {
        this.resourceType = resourceType;
        this.entryType = entryType;
    }

    /**
     * @return the resource of the call; null for a call that gets no entry
     */
    protected abstract String getResource(InvokeEvent event);

    @Override
    public void beforeAdvice(InvokeEvent event) throws Exception {
        String resource = entries.get().isEmpty() ? getResource(event) : null;
        if (resource == null) {
            return;
        }
        try {
            entries.get().put(event.getId(), SphU.asyncEntry(resource, resourceType, entryType, event.getMethodArgs()));
        } catch (BlockException e) {
            InterruptProcessException.throwThrowsImmediately(e.toRuntimeException());
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        AsyncEntry entry = entries.get().remove(event.getId());
        if (entry != null) {
            entry.exit(1, event.getMethodArgs());
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        AsyncEntry entry = entries.get().remove(event.getId());
        if (entry != null) {
            Tracer.traceEntry(throwable, entry);
            entry.exit(1, event.getMethodArgs());
        }
    }
}
