package com.alibaba.csp.apache.dubbo.plugin;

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

import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;

/**
 * Puts one flow-control entry around each call, at the outermost filter of its chain: OUT on the
 * consumer's side, IN on the provider's, the resource being "interface:method(parameter types)".
 */
public class DubboFilterEnhancer implements Enhancer {
    private final EnhancerBarrier consumerBarrier = new EnhancerBarrier();
    private final EnhancerBarrier providerBarrier = new EnhancerBarrier();
    private final ThreadLocal<Map<Integer, AsyncEntry>> entries = new ThreadLocal<Map<Integer, AsyncEntry>>() {
        @Override
        protected Map<Integer, AsyncEntry> initialValue() {
            return new HashMap<Integer, AsyncEntry>();
        }
    };

    @Override
    public void beforeAdvice(InvokeEvent event) throws Exception {
        Invoker<?> invoker = (Invoker<?>) event.getMethodArg(0);
        Invocation invocation = (Invocation) event.getMethodArg(1);
        boolean consumer = "consumer".equals(invoker.getUrl().getParameter("side"));
        EnhancerBarrier barrier = consumer ? consumerBarrier : providerBarrier;
        if (!barrier.tryEnter(Thread.currentThread(), event.getId())) {
            return;
        }
        StringBuilder resource = new StringBuilder(invoker.getInterface().getName()).append(':')
                .append(invocation.getMethodName()).append('(');
        Class<?>[] types = invocation.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            resource.append(i > 0 ? "," : "").append(types[i].getName());
        }
        try {
            // resource type 2: RPC
            entries.get().put(event.getId(), SphU.asyncEntry(resource.append(')').toString(), 2,
                    consumer ? EntryType.OUT : EntryType.IN, invocation.getArguments()));
        } catch (BlockException e) {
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
        if (!consumerBarrier.tryExit(Thread.currentThread(), event.getId())) {
            providerBarrier.tryExit(Thread.currentThread(), event.getId());
        }
        if (throwable != null) {
            Tracer.traceEntry(throwable, entry);
        }
        entry.exit(1);
    }
}
