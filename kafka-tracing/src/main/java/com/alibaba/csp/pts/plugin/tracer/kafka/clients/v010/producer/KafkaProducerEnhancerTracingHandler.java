/*
 * Traces each producer send as a client span. beforeAdvice opens a span tagged with the record's
 * topic under KAFKA_PRODUCER. afterAdvice or throwAdvice then closes the tracer's current span
 * with "200" or "500", and on failure the exception is added first. Each advice runs only when the
 * EnhancerBarrier's tryEnter or tryExit, given the current thread and event id, returns true.
 */
package com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.producer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.KafkaTracingAdapter;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerBarrier;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import org.apache.kafka.clients.producer.ProducerRecord;

import pts.shade.io.opentracing.Span;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class KafkaProducerEnhancerTracingHandler extends BaseTracingEnhancerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(KafkaProducerEnhancerTracingHandler.class);

    /**
     * One barrier per handler instance, shared by every calling thread; each call passes its
     * thread and event id so the calls can be told apart.
     */
    private EnhancerBarrier barrier;

    public KafkaProducerEnhancerTracingHandler() {
        this.barrier = new EnhancerBarrier();
    }

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        // When tryEnter returns false, no span is opened for this call.
        if (!barrier.tryEnter(Thread.currentThread(), event.getId())) {
            return;
        }

        Object[] methodArgs = event.getMethodArgs();
        // The record is taken to be the first argument; if it is any other type, the cast throws.
        ProducerRecord record = (ProducerRecord) methodArgs[0];
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        // The span is not kept here, because the exit advice fetches it back through currentSpan.
        // That only works on the same thread while this span is still current.
        Span span = clientTracer.clientSend(this);
        clientTracer.setRpcApi(span, RpcTypes.KAFKA_PRODUCER, KafkaTracingAdapter.getRpcApi(record.topic()));
        if (clientTracer.isSampled(span)) {
            clientTracer.setPointcut(span, event.getPointcut());
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        if (!barrier.tryExit(Thread.currentThread(), event.getId())) {
            return;
        }

        ClientTracer clientTracer = TracerFactory.getClientTracer();
        // Closes whichever span is current on this thread, which is expected to be the one
        // beforeAdvice opened.
        Span span = clientTracer.currentSpan();
        clientTracer.clientReceived(span, "200", this);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        if (!barrier.tryExit(Thread.currentThread(), event.getId())) {
            return;
        }

        ClientTracer clientTracer = TracerFactory.getClientTracer();
        Span span = clientTracer.currentSpan();
        // The exception is attached while the span is still open, and the span is then closed with
        // "500".
        clientTracer.setRpcException(span, throwable);
        clientTracer.clientReceived(span, "500", this);
    }
}
