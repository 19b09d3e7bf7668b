/*
 * Traces each intercepted consume call. accept lets in a single message or a non-empty list. For a
 * list, beforeAdvice first takes test messages out of a mixed batch; it then opens a server span
 * joined to the first remaining message's trace headers. afterAdvice and throwAdvice close
 * whichever span is current on the thread, with 500 for ReconsumeLater or an exception, and 200
 * otherwise.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.util.DataMixSecurityChecker;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Message;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.List;
import java.util.Map;

import pts.shade.io.opentracing.Span;

/**
 * A server span around each consume call of a MessageListener or a BatchMessageListener, joined to
 * the producer's trace; a batch that mixes test and normal messages goes on with the normal ones.
 */
public class MessageListenerEnhancerTracingHandler extends BaseTracingEnhancerHandler {
    /**
     * Built per handler instance around the shared BatchConsumeSecurityHandler, which judges each
     * message and records a short span for each one taken out of the list.
     */
    private final DataMixSecurityChecker<Message> checker = new DataMixSecurityChecker<Message>(
            BatchConsumeSecurityHandler.INSTANCE);

    @Override
    public boolean accept(InvokeEvent event) {
        Object messages = event.getMethodArg(0);
        // An empty list is refused so that beforeAdvice can read element 0; an argument of any
        // other type skips tracing entirely.
        return messages instanceof Message || (messages instanceof List && !((List<?>) messages).isEmpty());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void beforeAdvice(InvokeEvent event) {
        Message message;
        int total = 1;
        int removed = 0;
        if (event.getMethodArg(0) instanceof List) {
            // The list is read again after the check, because the check may change argument 0.
            // total adds the removed count back: a batch of three with one test message gives size
            // 2, removed 1, total 3.
            removed = checker.checkAndRemoveQuietly(event, 0);
            List<Message> messages = (List<Message>) event.getMethodArg(0);
            message = messages.get(0);
            total = messages.size() + removed;
        } else {
            message = (Message) event.getMethodArg(0);
        }
        ServerTracer tracer = TracerFactory.getServerTracer();
        Map<String, String> headers = ConsumerTracingAdapter.getTracingHeaders(message);
        Span span = tracer.serverReceived(tracer.extractFromHeaders(headers), this);
        // The first message stands for the whole batch. A total above 1 adds the <batch> suffix,
        // so a list holding one message is named like a single message.
        tracer.setRpcApi(span, RpcTypes.ROCKET_MQ_CONSUMER, ConsumerTracingAdapter.getRpcApi(message, total > 1));
        // The API name is set on every span, but pointcut, client app and the message tags go only
        // on sampled spans.
        if (tracer.isSampled(span)) {
            tracer.setPointcut(span, event.getPointcut());
            tracer.setClientApp(span, headers);
            tracer.setTag(span, SpanTags.MQ_MESSAGE_IDS, message.getMsgID());
            tracer.setTag(span, SpanTags.MQ_MESSAGE_TOTAL, total);
            tracer.setTag(span, SpanTags.MQ_MESSAGE_REMOVED, removed);
        }
    }

    /**
     * A consume that asks for a retry is a failure.
     */
    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();
        if (Action.ReconsumeLater == returnValue) {
            tracer.setTag(span, SpanTags.RPC_ERROR_MESSAGE, Action.ReconsumeLater.name());
            tracer.serverSend(span, "500", this);
        } else {
            tracer.serverSend(span, "200", this);
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();
        tracer.setRpcException(span, throwable);
        tracer.serverSend(span, "500", this);
    }
}
