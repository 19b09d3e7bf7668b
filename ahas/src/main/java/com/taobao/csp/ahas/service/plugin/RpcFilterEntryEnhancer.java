/*
 * Before advice reads the filter's invoker and invocation arguments, picks the side's barrier and
 * opens an async entry only if that barrier admits this thread, storing it by event id in a
 * per-thread map. After and throw advice remove the entry by id, release the barrier, trace any
 * failure and exit. Subclasses supply the side, the resource name and the arguments.
 */
package com.taobao.csp.ahas.service.plugin;

import com.alibaba.csp.sentinel.AsyncEntry;
import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerBarrier;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts one flow-control entry around each RPC call, at the outermost filter of its chain, whose
 * invoke(invoker, invocation) the pointcut matches: OUT on the consumer's side, IN on the
 * provider's.
 */
public abstract class RpcFilterEntryEnhancer implements Enhancer {
    /**
     * A consumer call never consults providerBarrier, nor a provider call consumerBarrier, except
     * in exit's release.
     */
    private final EnhancerBarrier consumerBarrier = new EnhancerBarrier();
    private final EnhancerBarrier providerBarrier = new EnhancerBarrier();
    /**
     * Keyed by event id so an exit finds the entry its own before advice opened; an after advice
     * on another thread finds nothing and exits no entry.
     */
    private final ThreadLocal<Map<Integer, AsyncEntry>> entries = new ThreadLocal<Map<Integer, AsyncEntry>>() {
        @Override
        protected Map<Integer, AsyncEntry> initialValue() {
            return new HashMap<Integer, AsyncEntry>();
        }
    };

    protected abstract boolean isConsumer(Object invoker);

    /**
     * Such as "interface:method(parameter types)".
     */
    protected abstract String getResource(Object invoker, Object invocation);

    protected abstract Object[] getArguments(Object invocation);

    @Override
    public void beforeAdvice(InvokeEvent event) throws Exception {
        Object invoker = event.getMethodArg(0);
        Object invocation = event.getMethodArg(1);
        boolean consumer = isConsumer(invoker);
        EnhancerBarrier barrier = consumer ? consumerBarrier : providerBarrier;
        if (!barrier.tryEnter(Thread.currentThread(), event.getId())) {
            // No entry is stored, so the matching exit finds nothing and leaves the barrier alone.
            return;
        }
        try {
            // resource type 2: RPC
            entries.get().put(event.getId(), SphU.asyncEntry(getResource(invoker, invocation), 2,
                    consumer ? EntryType.OUT : EntryType.IN, getArguments(invocation)));
        } catch (BlockException e) {
            // The barrier is released here because no entry was stored, so exit would return
            // before releasing it.
            barrier.tryExit(Thread.currentThread(), event.getId());
            InterruptProcessException.throwThrowsImmediately(e.toRuntimeException());
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        exit(event, null);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        exit(event, throwable);
    }

    private void exit(InvokeEvent event, Throwable throwable) {
        AsyncEntry entry = entries.get().remove(event.getId());
        if (entry == null) {
            return;
        }
        // The entry does not record its side, so the provider barrier is tried only when the
        // consumer barrier does not hold this id.
        if (!consumerBarrier.tryExit(Thread.currentThread(), event.getId())) {
            providerBarrier.tryExit(Thread.currentThread(), event.getId());
        }
        if (throwable != null) {
            Tracer.traceEntry(throwable, entry);
        }
        entry.exit(1);
    }

    /**
     * "interface:method(parameter types)".
     */
    protected static String resource(Class<?> type, String method, Class<?>[] parameterTypes) {
        // For String.class, "valueOf" and parameter types char[] and int, gives
        // "java.lang.String:valueOf([C,int)", since getName writes arrays in descriptor form.
        StringBuilder resource = new StringBuilder(type.getName()).append(':').append(method).append('(');
        for (int i = 0; i < parameterTypes.length; i++) {
            resource.append(i > 0 ? "," : "").append(parameterTypes[i].getName());
        }
        return resource.append(')').toString();
    }
}
