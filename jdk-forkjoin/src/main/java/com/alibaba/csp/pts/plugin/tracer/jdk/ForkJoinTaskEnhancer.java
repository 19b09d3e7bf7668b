/*
 * Carries the span current where a ForkJoinTask is constructed to the worker thread that runs it.
 * When a constructor exits, that span is stored against the task. When doExec is entered, the span
 * is removed and pushed into the worker's context, and what it replaced is saved on a per-thread
 * stack. When doExec exits, normally or by a throw, restore pops that entry.
 */
package com.alibaba.csp.pts.plugin.tracer.jdk;

import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import pts.shade.com.alipay.common.tracer.core.context.trace.SofaTraceContext;
import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;

/**
 * Keeps the span current when a ForkJoinTask is made, and makes it current while a worker runs
 * the task; the worker's own span is current again afterwards.
 */
public class ForkJoinTaskEnhancer implements Enhancer {
    /**
     * These are stack markers, needed because ArrayDeque rejects null. UNCHANGED means nothing was
     * pushed, and NO_SPAN means the worker had no span.
     */
    private static final Object UNCHANGED = new Object();
    private static final Object NO_SPAN = new Object();

    /**
     * Weak keys let a task that never runs be collected together with its span. The map is
     * synchronized because a task is made on one thread and run on another.
     */
    private final Map<Object, SofaTracerSpan> spans = Collections.synchronizedMap(new WeakHashMap<Object, SofaTracerSpan>());
    /**
     * What each running doExec replaced, for tasks run inside other tasks' joins.
     */
    private final ThreadLocal<Deque<Object>> replaced = new ThreadLocal<Deque<Object>>() {
        @Override
        protected Deque<Object> initialValue() {
            return new ArrayDeque<Object>();
        }
    };

    @Override
    public void beforeAdvice(InvokeEvent event) {
        if (!"doExec".equals(event.getMethodName())) {
            return;
        }
        SofaTracerSpan span = spans.remove(event.getTarget());
        SofaTraceContext context = SofaTraceContextHolder.getSofaTraceContext();
        if (span == null) {
            // An entry is pushed even here so that pushes and polls stay paired. For example, if
            // task A joins task B on one worker, B's restore pops B's entry and leaves A's.
            replaced.get().push(UNCHANGED);
            return;
        }
        SofaTracerSpan own = context.getCurrentSpan();
        replaced.get().push(own == null ? NO_SPAN : own);
        context.push(span);
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        if ("<init>".equals(event.getMethodName())) {
            SofaTracerSpan span = SofaTraceContextHolder.getSofaTraceContext().getCurrentSpan();
            if (span != null) {
                spans.put(event.getTarget(), span);
            }
            return;
        }
        restore();
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        restore();
    }

    private void restore() {
        Object own = replaced.get().poll();
        if (own instanceof SofaTracerSpan) {
            SofaTraceContextHolder.getSofaTraceContext().push((SofaTracerSpan) own);
        } else if (own == NO_SPAN) {
            SofaTraceContextHolder.getSofaTraceContext().clear();
        }
    }
}
