/*
 * Traces each RocketMQ 3.x producer send as a client span. beforeAdvice opens the span, names it
 * after the topic and tags, and writes the trace context into the request header's properties. A
 * synchronous send is closed with 200 in afterAdvice. For an asynchronous send, the original
 * SendCallback is wrapped in PTSSendCallback together with the span, and afterAdvice only puts the
 * parent span back. throwAdvice records the exception and closes the span with 500. afterAdvice
 * and throwAdvice read the tracer's current span, so that span must be the one beforeAdvice opened
 * on the same thread.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.producer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import com.alibaba.rocketmq.client.impl.CommunicationMode;
import com.alibaba.rocketmq.client.producer.SendCallback;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.protocol.header.SendMessageRequestHeader;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class MQClientAPIImplEnhancerTracingHandler extends BaseTracingEnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MQClientAPIImplEnhancerTracingHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        // Filters nothing: every call the pointcut selects is traced.
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        // argument positions follow the intercepted MQClientAPIImpl send method
        Object[] args = event.getMethodArgs();
        Message msg = (Message) args[2];
        SendMessageRequestHeader header = (SendMessageRequestHeader) args[3];
        CommunicationMode mode = (CommunicationMode) args[5];

        ClientTracer clientTracer = TracerFactory.getClientTracer();
        // The cast assumes the client tracer returns SOFA spans; afterAdvice also needs
        // getParentSofaTracerSpan from it.
        SofaTracerSpan span = (SofaTracerSpan) clientTracer.clientSend(this);

        // For topic "Orders" with tags "paid" the api is "Orders paid"; with null tags it is just
        // "Orders".
        String api = ProducerTracingAdapter.getRpcApi(msg);
        clientTracer.setRpcApi(span, RpcTypes.ROCKET_MQ_PRODUCER, api);
        // The rpc api is set on every span, but the message-id tag and the pointcut are set only
        // on sampled spans.
        if (clientTracer.isSampled(span)) {
            clientTracer.setTag(span, SpanTags.MQ_MESSAGE_IDS, msg.getProperty("ORIGIN_MESSAGE_ID"));
            clientTracer.setPointcut(span, event.getPointcut());
        }

        // This injection must happen before the call proceeds, while the header can still be
        // changed; a null or empty carrier map leaves the header unchanged.
        Map<String, String> carrierMap = clientTracer.injectIntoHeaders(span.context());
        ProducerTracingAdapter.injectIntoRequestHeader(header, carrierMap);

        if (CommunicationMode.ASYNC.equals(mode)) {
            SendCallback originCallback = (SendCallback) args[6];
            // The wrapper replaces the callback in the argument array itself, so the send receives
            // it instead of the original; other modes leave the arguments untouched.
            args[6] = new PTSSendCallback(originCallback, span);
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object object) {
        // The mode is read again from the arguments because beforeAdvice keeps no state for the
        // advices that follow.
        CommunicationMode mode = (CommunicationMode) event.getMethodArg(5);

        ClientTracer clientTracer = TracerFactory.getClientTracer();
        SofaTracerSpan span = (SofaTracerSpan) clientTracer.currentSpan();
        if (CommunicationMode.ASYNC.equals(mode)) {
            // async sends are finished by the callback; restore the parent span here
            SofaTraceContextHolder.getSofaTraceContext().clear();
            // The async span stays open but stops being current, so later spans on this thread
            // hang from the parent rather than from it.
            SofaTraceContextHolder.getSofaTraceContext().push(span.getParentSofaTracerSpan());
        } else {
            // Any non-async send that returns normally is closed here as a success.
            clientTracer.clientReceived(span, "200", this);
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable exception) {
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        Span span = clientTracer.currentSpan();

        // In every mode, async included, a thrown exception is recorded on the current span, which
        // is then closed with 500.
        clientTracer.setRpcException(span, exception);
        clientTracer.clientReceived(span, "500", this);
    }
}
