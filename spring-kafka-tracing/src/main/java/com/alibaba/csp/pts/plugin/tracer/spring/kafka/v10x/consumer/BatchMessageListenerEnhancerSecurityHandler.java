/*
 * Filters a batch listener's record list before onMessage runs, using a DataMixSecurityChecker
 * built on BatchConsumeSecurityHandler.INSTANCE. That handler classes each record as NORMAL or
 * REDIRECT by its test header. It also records a span for each sampled record that is removed.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.kafka.v10x.consumer;

import com.alibaba.csp.pts.plugin.common.util.DataMixSecurityChecker;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * Keeps a batch listener from seeing test and normal records mixed: the normal ones stay.
 */
@SuppressWarnings("rawtypes")
public class BatchMessageListenerEnhancerSecurityHandler implements EnhancerHandler {
    private final DataMixSecurityChecker<ConsumerRecord> checker = new DataMixSecurityChecker<ConsumerRecord>(
            BatchConsumeSecurityHandler.INSTANCE);

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        // Index 0 is onMessage's first argument, the List the pointcut requires. The check runs
        // before the listener, so the listener sees only the records that are kept.
        checker.checkAndRemoveQuietly(event, 0);
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
