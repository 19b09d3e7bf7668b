/*
 * Traces each send of the producer. beforeAdvice opens a client span named by topic and tag and
 * writes its context into the message. For sendAsync it also swaps in a callback that holds the
 * span. afterAdvice closes the span for the other sends, but for sendAsync it only restores the
 * thread's context and leaves closing to the callback.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.producer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.SendCallback;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;

/**
 * A client span around each send of the producer, whose context travels in the message's user
 * properties; an asynchronous send's span is closed by its callback.
 */
public class ProducerImplEnhancerTracingHandler extends BaseTracingEnhancerHandler {

    @Override
    public boolean accept(InvokeEvent event) {
        return event.getMethodArg(0) instanceof Message;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        Message message = (Message) event.getMethodArg(0);
        ClientTracer tracer = TracerFactory.getClientTracer();
        // afterAdvice and throwAdvice find this span through currentSpan rather than a saved
        // reference, so clientSend must leave it current on the thread.
        SofaTracerSpan span = (SofaTracerSpan) tracer.clientSend(this);
        StringBuilder api = new StringBuilder(message.getTopic());
        if (message.getTag() != null) {
            api.append(' ').append(message.getTag());
        }
        tracer.setRpcApi(span, RpcTypes.ROCKET_MQ_PRODUCER, api.toString());
        if (tracer.isSampled(span)) {
            tracer.setPointcut(span, event.getPointcut());
        }
        // The headers are written before the real send runs, so they travel with the message. The
        // span id, for example, lands in X-PTS-SpanId, as the tracing test reads back.
        for (Map.Entry<String, String> header : tracer.injectIntoHeaders(span.context()).entrySet()) {
            message.putUserProperties(header.getKey(), header.getValue());
        }
        // The callback is wrapped even when it is null, because PTSSendCallback checks its target
        // for null before calling it.
        if ("sendAsync".equals(event.getMethodName())) {
            event.setMethodArg(1, new PTSSendCallback((SendCallback) event.getMethodArg(1), span));
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ClientTracer tracer = TracerFactory.getClientTracer();
        SofaTracerSpan span = (SofaTracerSpan) tracer.currentSpan();
        if (!"sendAsync".equals(event.getMethodName())) {
            tracer.clientReceived(span, "200", this);
        } else if (span != null && getClass().getName().equals(span.getTagsWithStr().get(SpanTags.SPAN_CREATOR))) {
            // the callback closes the span; the thread's own span is current again
            if (span.getParentSofaTracerSpan() != null) {
                // The still-open async span must not stay current on the sending thread, so the
                // parent span is put back, or the context is emptied when there is no parent.
                SofaTraceContextHolder.getSofaTraceContext().push(span.getParentSofaTracerSpan());
            } else {
                SofaTraceContextHolder.getSofaTraceContext().clear();
            }
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ClientTracer tracer = TracerFactory.getClientTracer();
        tracer.setRpcException(tracer.currentSpan(), throwable);
        tracer.clientReceived(tracer.currentSpan(), "500", this);
    }
}
