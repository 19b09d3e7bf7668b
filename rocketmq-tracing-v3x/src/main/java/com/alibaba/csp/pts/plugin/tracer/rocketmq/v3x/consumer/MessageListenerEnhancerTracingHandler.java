/*
 * Traces each call to a matched consumeMessage method. accept lets a call through only when its
 * first argument is a non-empty message list. beforeAdvice opens a server span for the batch and
 * pushes it onto the thread's trace context, then afterAdvice or throwAdvice closes whichever span
 * is current with code 200 or 500. The checker built on BatchConsumeSecurityHandler runs before
 * anything else, and its removal count feeds the span's totals.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.util.DataMixSecurityChecker;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.List;
import java.util.Map;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class MessageListenerEnhancerTracingHandler extends BaseTracingEnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageListenerEnhancerTracingHandler.class);

    private final DataMixSecurityChecker<MessageExt> checker = new DataMixSecurityChecker<MessageExt>(BatchConsumeSecurityHandler.INSTANCE);
    
    /**
     * 如果消息数量大于0，开启追踪
     */
    @Override
    public boolean accept(InvokeEvent event) {
        // Argument 0 is the listener's message list; for a null or empty list no span is opened.
        List<MessageExt> msgs = (List)event.getMethodArg(0);
        if (msgs == null || msgs.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        // The check runs before the list is read, because the batch flag, the id list and the tags
        // below all use the list as it stands after the check.
        int removedCount = this.checker.checkAndRemoveQuietly(event, 0);
        List<MessageExt> msgs = (List)event.getMethodArg(0);
        List<MessageExt> standardMessages = ConsumerTracingAdapter.getSampledMessages(msgs);
        MessageExt message = standardMessages.get(0);
        // One message from the sampled subset stands for the batch and supplies the parent context
        // and client app, while the batch flag looks at the whole list.
        String rpcApi = ConsumerTracingAdapter.getRpcApi(message, msgs.size() > 1);
        Map<String, String> headers = message.getProperties();

        ServerTracer tracer = TracerFactory.getServerTracer();
        SpanContext spanContext = tracer.extractFromHeaders(headers);
        SofaTracerSpan serverSpan = (SofaTracerSpan)tracer.serverReceived(spanContext, this);

        tracer.setRpcApi(serverSpan, RpcTypes.ROCKET_MQ_CONSUMER, rpcApi);

        if (tracer.isSampled(serverSpan)) {
            tracer.setTag(serverSpan, SpanTags.MQ_MESSAGE_IDS, ConsumerTracingAdapter.getMessageIds(msgs));
            tracer.setPointcut(serverSpan, event.getPointcut());
            tracer.setClientApp(serverSpan, headers);
            // The total is the messages left plus those removed, e.g. 5 left and 2 removed gives
            // 7.
            tracer.setTag(serverSpan, SpanTags.MQ_MESSAGE_TOTAL, msgs.size() + removedCount);
            tracer.setTag(serverSpan, SpanTags.MQ_MESSAGE_REMOVED, removedCount);
        }

        // 生成透传的消息
        ConsumerTracingAdapter.createTransientSpans(standardMessages, message, serverSpan);

        // Pushed last, because creating transient spans clears the thread's trace context; this
        // push makes the server span current for the after and throw advice.
        SofaTraceContextHolder.getSofaTraceContext().push(serverSpan);
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();
        // A retry or suspend status closes the span as 500 with the status name as the error
        // message; anything else closes it as 200.
        String message = ConsumerTracingAdapter.getErrorMessage(returnValue);
        if (message != null) {
            tracer.setTag(span, SpanTags.RPC_ERROR_MESSAGE, message);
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
