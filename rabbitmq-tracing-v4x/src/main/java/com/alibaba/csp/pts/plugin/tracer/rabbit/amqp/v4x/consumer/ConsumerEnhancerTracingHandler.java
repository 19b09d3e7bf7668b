/*
 * Every matched delivery opens a server span in beforeAdvice. The span is closed in afterAdvice
 * with "200", or in throwAdvice with "500" after recording the exception. No span is kept in a
 * field; the closing advice finds it again through currentSpan.
 */
package com.alibaba.csp.pts.plugin.tracer.rabbit.amqp.v4x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import pts.shade.io.opentracing.Span;

/**
 * A server span around each delivery, joined to the publisher's trace from the message headers,
 * its api the queue, or the exchange and routing key.
 */
public class ConsumerEnhancerTracingHandler extends BaseTracingEnhancerHandler {

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        // The arguments are read by position, in the order ConsumerPointcut matches: 1 is the
        // Envelope and 2 the BasicProperties. Properties may be null, in which case null is passed
        // on as the header map.
        AMQP.BasicProperties properties = (AMQP.BasicProperties) event.getMethodArg(2);
        Map<String, String> headers = ConsumerTracingAdapter.getTracingHeaders(
                properties == null ? null : properties.getHeaders());
        ServerTracer tracer = TracerFactory.getServerTracer();
        // The trace and parent ids are taken from the headers the publisher injected, as the test
        // checks with X-PTS-TraceId and X-PTS-SpanId.
        Span span = tracer.serverReceived(tracer.extractFromHeaders(headers), this);
        // The api is set on every span, sampled or not; the test sees it as the queue "orders" or
        // as " shop order.paid".
        tracer.setRpcApi(span, RpcTypes.RABBIT_CONSUMER,
                ConsumerTracingAdapter.getRpcApi(event.getTarget(), (Envelope) event.getMethodArg(1)));
        // The pointcut and client app tags are added only to sampled spans.
        if (tracer.isSampled(span)) {
            tracer.setPointcut(span, event.getPointcut());
            tracer.setClientApp(span, headers);
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        tracer.serverSend(tracer.currentSpan(), "200", this);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        tracer.setRpcException(tracer.currentSpan(), throwable);
        tracer.serverSend(tracer.currentSpan(), "500", this);
    }
}
