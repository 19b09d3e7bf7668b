/*
 * Implements both tracer roles on one SofaTracer, whose client and server reporter is the same
 * SpanUploadReporter. open starts a span, either as a child of the given context or as a root
 * sampled at the configured rate; it records the thread's current span as the new span's parent
 * and makes the new span current. close asks the handler's canClose first, then tags and finishes
 * the span and makes its recorded parent current again, or clears the context. Context travels
 * through the PTS_HEADER format registered in the static block. Tag setters skip null spans, null
 * values and unsampled spans; rpc.api is the exception.
 */
package com.alibaba.csp.pts.tracer.plugin.sofa;

import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.alibaba.csp.pts.model.constants.SpanBags;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsFormat;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;

import java.util.HashMap;
import java.util.Map;

import pts.shade.com.alipay.common.tracer.core.SofaTracer;
import pts.shade.com.alipay.common.tracer.core.context.span.SofaTracerSpanContext;
import pts.shade.com.alipay.common.tracer.core.context.trace.SofaTraceContext;
import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.registry.TracerFormatRegistry;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.io.opentracing.propagation.Format;
import pts.shade.io.opentracing.propagation.TextMap;
import pts.shade.io.opentracing.propagation.TextMapExtractAdapter;
import pts.shade.io.opentracing.propagation.TextMapInjectAdapter;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The agent's tracer, on the tracer library: spans are current per thread, finished spans go to
 * the gateway through SpanUploadReporter, and the context travels in the X-PTS-* headers.
 */
public class PtsSofaTracer implements ClientTracer, ServerTracer {

    static {
        // Registering in a static block makes the format known to the registry before any instance
        // injects or extracts.
        TracerFormatRegistry.register(PtsFormat.Builtin.PTS_HEADER, new PtsHeaderFormatter());
    }

    private final SofaTracer tracer;

    public PtsSofaTracer() {
        SpanUploadReporter reporter = new SpanUploadReporter();
        // One reporter serves both span kinds, so client and server spans end up in the same
        // upload queue.
        tracer = new SofaTracer.Builder("pts").withClientReporter(reporter).withServerReporter(reporter).build();
    }

    @Override
    public boolean hasTestBag(TestBagEnum testBag) {
        Span span = currentSpan();
        // With no current span, or no baggage item, the value is null and counts as normal
        // traffic.
        String value = span == null ? null : span.getBaggageItem(SpanBags.PTS_TEST);
        // Maps the flag to exactly one enum value and compares it. For example, baggage "TRUE"
        // gives REDIRECT, so hasTestBag(NORMAL) returns false.
        return testBag == (TestBagEnum.isRedirect(value) ? TestBagEnum.REDIRECT : TestBagEnum.NORMAL);
    }

    @Override
    public boolean isTracingHeader(String key) {
        return PtsHeaderFormatter.HEADERS.contains(key);
    }

    @Override
    public Span currentSpan() {
        return context().getCurrentSpan();
    }

    @Override
    public Span clientSend(TracingHandler creator) {
        // The current span's context becomes the parent. With no current span, null makes open
        // start a root.
        return open(currentSpan() == null ? null : currentSpan().context(), "client", creator);
    }

    @Override
    public void clientReceived(Span span, String resultCode, TracingHandler closer) {
        close(span, resultCode, closer);
    }

    @Override
    public SpanContext extractFromHeaders(Map<String, String> headers) {
        return tracer.extract(PtsFormat.Builtin.PTS_HEADER, new TextMapExtractAdapter(headers));
    }

    @Override
    public Span serverReceived(SpanContext parent, TracingHandler creator) {
        return open(parent, "server", creator);
    }

    @Override
    public void serverSend(Span span, String resultCode, TracingHandler closer) {
        close(span, resultCode, closer);
    }

    @Override
    public Map<String, String> injectIntoHeaders(SpanContext spanContext) {
        return injectIntoHeaders(spanContext, PtsFormat.Builtin.PTS_HEADER);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, String> injectIntoHeaders(SpanContext spanContext, PtsFormat<?> format) {
        Map<String, String> headers = new HashMap<String, String>();
        // The format is cast to a TextMap format because the carrier written into is a TextMap
        // adapter over the fresh map.
        tracer.inject(spanContext, (Format<TextMap>) format, new TextMapInjectAdapter(headers));
        return headers;
    }

    @Override
    public boolean isSampled(Span span) {
        // Casts to the library span type, since the sampled flag lives in its span context.
        return ((SofaTracerSpan) span).getSofaTracerSpanContext().isSampled();
    }

    @Override
    public void setRpcApi(Span span, Integer rpcType, String rpcApi) {
        // rpc.api is set directly on the span, bypassing setTag's null and sampling checks, so
        // even unsampled spans carry their API name. The numeric type goes through the checked
        // setter.
        span.setTag(SpanTags.RPC_API, rpcApi);
        setTag(span, SpanTags.RPC_TYPE, rpcType);
    }

    @Override
    public void setPointcut(Span span, String pointcut) {
        setTag(span, SpanTags.POINTCUT, pointcut);
    }

    @Override
    public void setRpcParam(Span span, String rpcParam) {
        setTag(span, SpanTags.RPC_PARAM, rpcParam);
    }

    @Override
    public void setRpcBody(Span span, String rpcBody) {
        setTag(span, SpanTags.RPC_BODY, rpcBody);
    }

    @Override
    public void setRpcEndpoint(Span span, String rpcEndpoint) {
        setTag(span, SpanTags.RPC_ENDPOINT, rpcEndpoint);
    }

    @Override
    public void setRpcException(Span span, Throwable throwable) {
        if (throwable != null) {
            // A null message falls back to toString, which for a bare exception is just its class
            // name. For example, a NullPointerException with no message gives
            // "java.lang.NullPointerException".
            setTag(span, SpanTags.RPC_ERROR_MESSAGE, StringUtils.defaultString(throwable.getMessage(), throwable.toString()));
            setTag(span, SpanTags.RPC_ERROR_STACK, ExceptionUtils.getStackTrace(throwable));
        }
    }

    @Override
    public void setClientApp(Span span, Map<String, String> headers) {
        if (headers != null) {
            // Reads the X-PTS-App and X-PTS-Ip entries that PtsHeaderFormatter.inject writes. A
            // missing entry gives null, which setTag skips.
            setClientApp(span, headers.get(PtsHeaderFormatter.APP), headers.get(PtsHeaderFormatter.IP));
        }
    }

    @Override
    public void setClientApp(Span span, String clientApp, String clientIp) {
        setTag(span, SpanTags.CLIENT_APP, clientApp);
        setTag(span, SpanTags.CLIENT_IP, clientIp);
    }

    @Override
    public String getTag(Span span, String key) {
        // Only string tags are searched, so a key held as a numeric tag returns empty.
        return StringUtils.defaultString(((SofaTracerSpan) span).getTagsWithStr().get(key));
    }

    @Override
    public void setTag(Span span, String key, String value) {
        // Null spans, null values and unsampled spans are ignored, so callers can pass them
        // without checking.
        if (span != null && value != null && isSampled(span)) {
            span.setTag(key, value);
        }
    }

    @Override
    public void setTag(Span span, String key, Number value) {
        if (span != null && value != null && isSampled(span)) {
            span.setTag(key, value);
        }
    }

    /**
     * A span without a parent, or under a context without a trace id, starts a trace, sampled at
     * the rate of the trace config; it keeps the baggage of that context.
     */
    private Span open(SpanContext parent, String kind, TracingHandler creator) {
        // The span that is current before this one is kept as the new span's parent object, even
        // when the new span starts a different trace. close makes it current again.
        SofaTracerSpan parentSpan = (SofaTracerSpan) currentSpan();
        SofaTracerSpanContext remote = (SofaTracerSpanContext) parent;
        // An empty trace id, which PtsHeaderFormatter.extract produces when the header is absent,
        // is treated as no parent.
        boolean root = remote == null || StringUtils.isEmpty(remote.getTraceId());
        // The creator's class name is stored through withTag, not setTag, so it is present even on
        // unsampled spans for close to pass to canClose.
        SofaTracerSpan span = (SofaTracerSpan) tracer.buildSpan(kind).asChildOf(root ? null : parent)
                .withTag(SpanTags.SPAN_KIND, kind)
                .withTag(SpanTags.SPAN_CREATOR, creator.getClass().getName())
                .start();
        if (root) {
            // Math.random() is in [0, 1), so a rate of 1.0 always samples, 0.0 never does, and 0.5
            // samples about half of all roots.
            span.getSofaTracerSpanContext().setSampled(Math.random() < SystemConfigManager.getSamplingRate());
            if (remote != null) {
                // Copies the baggage of a headerless remote context, such as the test flag, so a
                // new trace started there still carries it.
                span.getSofaTracerSpanContext().addBizBaggage(remote.getBizBaggage());
            }
        }
        // Set even when it is null, so close can tell a span with no parent from a nested one.
        span.setParentSofaTracerSpan(parentSpan);
        context().push(span);
        return span;
    }

    /**
     * Finishes the span if the closer agrees, and makes the span current before it current again;
     * after a root, no span is current.
     */
    private void close(Span span, String resultCode, TracingHandler closer) {
        // A null span, or a closer whose canClose refuses, leaves the span open and the current
        // span unchanged.
        if (span == null || !closer.canClose(span, getTag(span, SpanTags.SPAN_CREATOR))) {
            return;
        }
        SofaTracerSpan sofaSpan = (SofaTracerSpan) span;
        // Through setTag, the result code and closer are recorded only on sampled spans.
        setTag(span, SpanTags.RPC_RESULT_CODE, resultCode);
        setTag(span, SpanTags.SPAN_CLOSER, closer.getClass().getName());
        sofaSpan.finish();
        if (sofaSpan.getParentSofaTracerSpan() != null) {
            context().push(sofaSpan.getParentSofaTracerSpan());
        } else {
            // With no parent, the thread is left with no current span, so the next clientSend
            // starts a new root.
            context().clear();
        }
    }

    /**
     * The library's per-thread context; open, close and currentSpan all read or change the current
     * span through it.
     */
    private static SofaTraceContext context() {
        return SofaTraceContextHolder.getSofaTraceContext();
    }
}
