/*
 * Wraps each intercepted repository call in a Sentinel async entry. beforeAdvice builds the
 * resource name, acquires the entry, and stores it under the event id on the current thread.
 * afterAdvice and throwAdvice remove it again and exit it, and throwAdvice also records the thrown
 * error.
 */
package com.alibaba.csp.sentinel.adapter.spring.data.jpa;

import com.alibaba.csp.sentinel.AsyncEntry;
import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.alibaba.csp.sentinel.util.MethodUtil;
import com.taobao.csp.ahas.middleware.logger.Logger;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;
import com.taobao.csp.ahas.service.bridge.logger.LoggerInit;

import java.util.HashMap;
import java.util.Map;

public class SpringDataJpaEnhancer implements Enhancer {

    private final static Logger LOGGER = LoggerInit.LOGGER;

    /**
     * beforeAdvice stores the entry on this thread under the call's id, and afterAdvice or
     * throwAdvice reads it back, so a repository call made inside another keeps its own entry.
     * Both remove it once exited so a pooled thread never exits a stale entry.
     */
    private final ThreadLocal<Map<Integer, AsyncEntry>> entryThreadLocal = new ThreadLocal<Map<Integer, AsyncEntry>>() {
        @Override
        protected Map<Integer, AsyncEntry> initialValue() {
            return new HashMap<Integer, AsyncEntry>();
        }
    };

    @Override
    public void beforeAdvice(InvokeEvent event) throws Exception {
        // Only the first interface declared directly on the target's own class is used, in
        // declaration order.
        Class[] interfaces = event.getTarget().getClass().getInterfaces();
        String proxyMethodName = MethodUtil.resolveMethodName(event.getMethod());
        // The resolved name is split on colons and only the second segment is kept. For example,
        // "X:findAll()" yields a resource name of "<first interface>:findAll()", and any segments
        // after a second colon are dropped.
        String[] methodNames = proxyMethodName.split(":");
        if (methodNames.length < 2) {
            LOGGER.warn("SPRING-DATA-JPA-PLUGIN", "Failed to resolve method name, proxyMethodName={}",
                    new Object[]{proxyMethodName});
            // No entry is stored here, so the later advice finds nothing under this id and exits
            // nothing.
            return;
        }
        String resourceName = interfaces[0].getName() + ":" + methodNames[1];
        try {
            // resource type 4: database / SQL
            AsyncEntry entry = SphU.asyncEntry(resourceName, 4, EntryType.OUT, event.getMethodArgs());
            entryThreadLocal.get().put(event.getId(), entry);
        } catch (BlockException e) {
            // On a block, nothing is put in the map, so afterAdvice and throwAdvice for this id do
            // nothing.
            InterruptProcessException.throwThrowsImmediately(e.toRuntimeException());
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) throws Exception  {
        AsyncEntry entry = entryThreadLocal.get().remove(event.getId());
        if (entry != null) {
            // Exits with count 1 and the same arguments that were passed when the entry was
            // created.
            entry.exit(1, event.getMethodArgs());
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable t) throws Exception  {
        AsyncEntry entry = entryThreadLocal.get().remove(event.getId());
        if (entry != null) {
            // The exception is traced against this entry before it exits, so it is counted for the
            // resource.
            Tracer.traceEntry(t, entry);
            entry.exit(1, event.getMethodArgs());
        }
    }
}
