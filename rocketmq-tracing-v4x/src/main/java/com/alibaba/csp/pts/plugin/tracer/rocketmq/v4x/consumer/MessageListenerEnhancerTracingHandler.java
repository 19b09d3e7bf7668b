/*
 * Wraps each consumeMessage call of a RocketMQ listener in a server span. beforeAdvice first lets
 * the checker drop messages, then opens the main span from a sampled message's headers and adds
 * batch tags. It then creates linked spans for the other sampled messages and finally pushes the
 * main span onto the thread's trace context. The push must come last, because creating linked
 * spans clears that context. afterAdvice and throwAdvice then close the current span with "200" or
 * "500".
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.util.DataMixSecurityChecker;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.List;
import java.util.Map;

import org.apache.rocketmq.common.message.MessageExt;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class MessageListenerEnhancerTracingHandler extends BaseTracingEnhancerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageListenerEnhancerTracingHandler.class);

    /**
     * Uses the shared handler instance both to classify messages and to trace the ones it removes.
     */
    private final DataMixSecurityChecker<MessageExt> checker = new DataMixSecurityChecker<MessageExt>(
            BatchConsumeSecurityHandler.INSTANCE
    );

    @Override
    public boolean accept(InvokeEvent invokeEvent) {
        // Argument 0 is the message list; calls with a null or empty list are not traced.
        List<MessageExt> messages = (List<MessageExt>) invokeEvent.getMethodArg(0);
        if (messages == null || messages.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent invokeEvent) {

        // 这里检查，可能会移除部分消息
        int removedMessageCount = checker.checkAndRemoveQuietly(invokeEvent, 0);

        List<MessageExt> messages = (List<MessageExt>) invokeEvent.getMethodArg(0);
        // 尽量使用被采样的消息来作为主关联
        List<MessageExt> sampledMessages = ConsumerTracingAdapter.getSampledMessages(messages);
        // The first entry is a sampled message when one exists, otherwise the first message of the
        // list.
        MessageExt message = sampledMessages.get(0);
        Map<String, String> headers = message.getProperties();
        ServerTracer tracer = TracerFactory.getServerTracer();
        SpanContext spanContext = tracer.extractFromHeaders(headers);
        SofaTracerSpan span = (SofaTracerSpan) tracer.serverReceived(spanContext, this);

        String rpcApi = ConsumerTracingAdapter.getRpcApi(message, messages.size() + removedMessageCount);
        tracer.setRpcApi(span, RpcTypes.ROCKET_MQ_CONSUMER, rpcApi);

        // region 采样才需要设置的部分

        if (tracer.isSampled(span)) {
            // The id list covers only messages still in the list, not the removed ones.
            tracer.setTag(span, SpanTags.MQ_MESSAGE_IDS, ConsumerTracingAdapter.getMessageIds(messages));
            tracer.setPointcut(span, invokeEvent.getPointcut());
            tracer.setClientApp(span, headers);
            tracer.setTag(span, SpanTags.MQ_MESSAGE_TOTAL, messages.size() + removedMessageCount);
            tracer.setTag(span, SpanTags.MQ_MESSAGE_REMOVED, removedMessageCount);
        }

        // endregion

        // 把其余被采样的消息也串到链路中
        ConsumerTracingAdapter.createTransientSpans(sampledMessages, message, span);
        SofaTraceContextHolder.getSofaTraceContext().push(span);
    }

    @Override
    public void afterAdvice(InvokeEvent invokeEvent, Object returnValue) {
        ServerTracer tracer = TracerFactory.getServerTracer();

        // Relies on beforeAdvice having pushed the main span. A RECONSUME_LATER or orderly suspend
        // status marks the span "500" and records the status name as the error message.
        Span span = tracer.currentSpan();
        String errorMessage = ConsumerTracingAdapter.getErrorMessage(returnValue);
        if (errorMessage != null) {
            tracer.setTag(span, SpanTags.RPC_ERROR_MESSAGE, errorMessage);
            tracer.serverSend(span, "500", this);
        } else {
            tracer.serverSend(span, "200", this);
        }

    }

    @Override
    public void throwAdvice(InvokeEvent invokeEvent, Throwable throwable) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();
        // A listener exception closes the span as failed, with the exception recorded.
        tracer.setRpcException(span, throwable);
        tracer.serverSend(span, "500", this);
    }

}
