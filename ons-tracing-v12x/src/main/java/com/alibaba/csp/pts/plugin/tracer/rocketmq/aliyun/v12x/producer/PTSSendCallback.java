/*
 * Wraps an application SendCallback so that an asynchronous send finishes the producer span that
 * was active when the send started. The span is captured at construction. When the send reports
 * success or failure, the callback makes that span current on the calling thread and closes it
 * with status 200 or 500. It then restores the thread's previous span, and only afterwards
 * forwards the result to the wrapped callback. Tracing errors are logged and do not stop that
 * delegation.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.producer;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;
import com.aliyun.openservices.ons.api.OnExceptionContext;
import com.aliyun.openservices.ons.api.SendCallback;
import com.aliyun.openservices.ons.api.SendResult;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class PTSSendCallback implements SendCallback, TracingHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(PTSSendCallback.class);
    /**
     * The application's own callback; it may be null, in which case only tracing runs.
     */
    private SendCallback target;
    /**
     * The producer span opened for this send; whichever of the two callbacks fires closes it.
     */
    private SofaTracerSpan currentSpan;

    public PTSSendCallback(SendCallback target, SofaTracerSpan currentSpan) {
        this.target = target;
        this.currentSpan = currentSpan;
    }

    @Override
    public void onSuccess(SendResult sendResult) {
        // Tracing runs first, so the span is closed and the thread context is restored before
        // application code sees the result.
        handleSuccess(sendResult);
        if (target != null) {
            target.onSuccess(sendResult);
        }
    }

    @Override
    public void onException(OnExceptionContext context) {
        handleException(context.getException());
        if (target != null) {
            target.onException(context);
        }
    }

    private void handleSuccess(SendResult sendResult) {
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        // The span that is current on the callback thread is saved so it can be put back
        // afterwards.
        SofaTracerSpan backupSpan = (SofaTracerSpan) clientTracer.currentSpan();
        try {
            //上下文出入栈操作
            SofaTraceContextHolder.getSofaTraceContext().push(currentSpan);
            //结束
            clientTracer.clientReceived(currentSpan,
                    "200", this);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            //上下文出入栈操作
            SofaTraceContextHolder.getSofaTraceContext().clear();
            SofaTraceContextHolder.getSofaTraceContext().push(backupSpan);
        }
    }

    private void handleException(Throwable throwable) {
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        SofaTracerSpan backupSpan = (SofaTracerSpan) clientTracer.currentSpan();
        try {
            //上下文出入栈操作
            SofaTraceContextHolder.getSofaTraceContext().push(currentSpan);
            //设置异常
            clientTracer.setRpcException(currentSpan, throwable);
            //结束
            clientTracer.clientReceived(currentSpan,
                    "500", this);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            //上下文出入栈操作
            SofaTraceContextHolder.getSofaTraceContext().clear();
            SofaTraceContextHolder.getSofaTraceContext().push(backupSpan);
        }
    }

    public boolean canClose(Span span, String creator) {
        return StringUtils.equals(creator, SPAN_CREATOR);
    }

    /**
     * canClose matches this handler's class name, not this callback's own class name, so spans
     * opened by that handler can be closed here.
     */
    private static final String SPAN_CREATOR = ProducerImplEnhancerTracingHandler.class.getName();
}
