/*
 * Traces records once a consumer poll has returned. For each record in the returned batch it opens
 * a server span, tags it with the record's topic as the RPC API under KAFKA_CONSUMER, and closes
 * it at once with status "200". Nothing is done before the call or when it throws. The parent
 * context comes from extractFromHeaders applied to KafkaTracingAdapter's headers, which are always
 * an empty map.
 */
package com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.KafkaTracingAdapter;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Iterator;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class KafkaConsumerEnhancerTracingHandler extends BaseTracingEnhancerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(KafkaConsumerEnhancerTracingHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        // A null result gives nothing to trace; the cast below assumes that any non-null result is
        // a ConsumerRecords.
        if (returnValue == null) {
            return;
        }

        ConsumerRecords container = (ConsumerRecords) returnValue;
        // An empty batch returns before a tracer is fetched, so no spans are made.
        if (container.isEmpty()) {
            return;
        }

        ServerTracer tracer = TracerFactory.getServerTracer();

        Iterator<ConsumerRecord> iterator = container.iterator();
        while (iterator.hasNext()) {
            // Declared outside the try so the finally block can still close the span when tagging
            // throws after the span was opened.
            Span span = null;
            try {
                ConsumerRecord record = iterator.next();
                Map<String, String> tracingHeaders = KafkaTracingAdapter.getTracingHeaders(record);
                SpanContext spanContext = tracer.extractFromHeaders(tracingHeaders);
                span = tracer.serverReceived(spanContext, this);

                String rpcApi = KafkaTracingAdapter.getRpcApi(record.topic());
                // The pointcut is attached only to sampled spans, while the RPC API below is set
                // on every span.
                if (tracer.isSampled(span)) {
                    tracer.setPointcut(span, event.getPointcut());
                }
                tracer.setRpcApi(span, RpcTypes.KAFKA_CONSUMER, rpcApi);
            } catch (Exception e) {
                LOGGER.debug(e.getMessage(), e);
            } finally {
                if (span != null) {
                    // Closed right away with a fixed "200", so the span covers only this tagging
                    // and not the application's later handling of the record.
                    tracer.serverSend(span, "200", this);
                }
            }
        }
    }

    public void throwAdvice(InvokeEvent event, Throwable throwable) {

    }
}
