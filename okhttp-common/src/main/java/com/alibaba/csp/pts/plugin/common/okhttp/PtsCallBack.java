/*
 * Wraps an OkHttp Callback so that, when an asynchronous call finishes, the client span captured
 * for that call is finished before the wrapped callback runs. Both completion paths briefly push
 * that span onto the trace context and report receipt with a status string. They then clear the
 * context and push back whatever span was current beforehand. The instance passes itself to the
 * tracer as the TracingHandler, and canClose decides whether a span may be closed by comparing
 * creators.
 */
package com.alibaba.csp.pts.plugin.common.okhttp;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class PtsCallBack implements Callback, TracingHandler {
    private static Logger LOGGER  = LoggerFactory.getLogger(PtsCallBack.class);

    private Callback target;

    private SofaTracerSpan currentSpan;

    private CharSequence spanCreator;

    public PtsCallBack(Callback target, SofaTracerSpan currentSpan, CharSequence spanCreator) {
        this.target = target;
        this.currentSpan = currentSpan;
        this.spanCreator = spanCreator;
    }


    public Callback getTarget() {
        return target;
    }

    @Override
    public boolean canClose(Span span, String canCloseSpanCreator) {
        // StringUtils.equals is null-safe: two nulls count as equal, while one null never matches
        // a non-null creator.
        return StringUtils.equals(canCloseSpanCreator, spanCreator);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Tracing runs before delegation, so the span is reported even if the wrapped callback
        // throws; a null target only skips delegation.
        handleOnFailure(e);
        if (target != null) {
            target.onFailure(call, e);
        }
    }

    private void handleOnFailure(IOException e) {
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        SofaTracerSpan backupSpan = (SofaTracerSpan) clientTracer.currentSpan();
        try {
            SofaTraceContextHolder.getSofaTraceContext().push(currentSpan);
            // With no HTTP response on the failure path, a fixed "500" status is reported.
            clientTracer.clientReceived(currentSpan, "500", this);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        } finally {
            // Clearing drops the pushed span and anything else stacked on this thread; the next
            // line then restores only the span that was current before.
            SofaTraceContextHolder.getSofaTraceContext().clear();
            SofaTraceContextHolder.getSofaTraceContext().push(backupSpan);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        handleOnResponse(response);
        if (target != null) {
            target.onResponse(call, response);
        }
    }

    private void handleOnResponse(Response response) {
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        SofaTracerSpan backupSpan = (SofaTracerSpan) clientTracer.currentSpan();
        try {
            SofaTraceContextHolder.getSofaTraceContext().push(currentSpan);
            // The numeric status is passed as text, so a 404 response is reported as "404".
            clientTracer.clientReceived(currentSpan, String.valueOf(response.code()), this);
        } catch (Exception e) {
            // Tracing errors are logged and swallowed, so onResponse still reaches the wrapped
            // callback.
            LOGGER.error(e.getMessage(), e);
        } finally {
            SofaTraceContextHolder.getSofaTraceContext().clear();
            SofaTraceContextHolder.getSofaTraceContext().push(backupSpan);
        }
    }
}
