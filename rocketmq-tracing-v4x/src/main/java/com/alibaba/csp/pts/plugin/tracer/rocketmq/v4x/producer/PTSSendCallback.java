/*
 * Wraps the application's async SendCallback so that the producer span opened before the send is
 * closed when the result arrives. SEND_OK closes it with 200, and any other status or an exception
 * closes it with 500. Each handler makes the span current for the duration, then clears the trace
 * context and restores whatever span was current before. Tracing runs before the wrapped callback,
 * which may be null.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.producer;

import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.client.producer.SendStatus;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class PTSSendCallback implements SendCallback, TracingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(PTSSendCallback.class);

    private static final String SPAN_CREATOR = MQClientAPIImplEnhancerTracingHandler.class.getName();

    /**
     * The application callback, or null when none was supplied; both paths then skip delegation.
     */
    private SendCallback target;

    /**
     * The span opened by the tracing handler's beforeAdvice; it stays open until one of the
     * handlers closes it.
     */
    private SofaTracerSpan currentSpan;

    public PTSSendCallback(SendCallback target, SofaTracerSpan span) {
        this.target = target;
        this.currentSpan = span;
    }

    @Override
    public void onSuccess(SendResult sendResult) {
        handleSuccess(sendResult);
        if (target != null) {
            target.onSuccess(sendResult);
        }
    }

    private void handleSuccess(SendResult sendResult) {
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        SofaTracerSpan prevSpan = (SofaTracerSpan) clientTracer.currentSpan();
        // Failures while recording are logged and swallowed, so the application callback still
        // runs afterwards.
        try {
            SofaTraceContextHolder.getSofaTraceContext().push(currentSpan);
            SendStatus sendStatus = sendResult.getSendStatus();
            if (SendStatus.SEND_OK == sendStatus) {
                clientTracer.clientReceived(currentSpan, "200", this);
            } else {
                // For non-OK statuses such as FLUSH_DISK_TIMEOUT, the status name becomes the
                // error message tag.
                clientTracer.setTag(currentSpan, SpanTags.RPC_ERROR_MESSAGE, sendStatus.name());
                clientTracer.clientReceived(currentSpan, "500", this);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            // Clearing before the push drops the pushed span and anything above it, so the
            // thread's context again holds only the previous span, even if recording failed.
            SofaTraceContextHolder.getSofaTraceContext().clear();
            SofaTraceContextHolder.getSofaTraceContext().push(prevSpan);
        }
    }

    @Override
    public void onException(Throwable e) {
        handleException(e);
        if (target != null) {
            target.onException(e);
        }
    }

    private void handleException(Throwable e) {
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        SofaTracerSpan prevSpan = (SofaTracerSpan) clientTracer.currentSpan();
        try {
            SofaTraceContextHolder.getSofaTraceContext().push(currentSpan);
            clientTracer.setRpcException(currentSpan, e);
            clientTracer.clientReceived(currentSpan, "500", this);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        } finally {
            SofaTraceContextHolder.getSofaTraceContext().clear();
            SofaTraceContextHolder.getSofaTraceContext().push(prevSpan);
        }
    }

    /**
     * Accepts only the class name of MQClientAPIImplEnhancerTracingHandler as the creator; a null
     * or any other creator returns false.
     */
    @Override
    public boolean canClose(Span span, String creator) {
        return StringUtils.equals(creator, SPAN_CREATOR);
    }
}
