/*
 * Maps a span context to and from six X-PTS-* entries in a text carrier for the PTS_HEADER format.
 * inject writes all six: the sampled flag as "true" or "false", the test flag as "1" or "0", and
 * this process's app and IP from SystemConfigManager. extract reads back only the trace id, span
 * id, sampled flag and test flag. PtsSofaTracer.setClientApp reads app and IP from the raw headers
 * instead.
 */
package com.alibaba.csp.pts.tracer.plugin.sofa.extend;

import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.alibaba.csp.pts.model.constants.SpanBags;
import com.alibaba.csp.pts.tracer.TestBagEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pts.shade.com.alipay.common.tracer.core.context.span.SofaTracerSpanContext;
import pts.shade.com.alipay.common.tracer.core.registry.RegistryExtractorInjector;
import pts.shade.io.opentracing.propagation.Format;
import pts.shade.io.opentracing.propagation.TextMap;
import pts.shade.org.apache.commons.lang3.StringUtils;

/**
 * Writes and reads the X-PTS-* headers: trace id, span id, sampled and test flags, and the
 * caller's app and IP.
 */
public class PtsHeaderFormatter implements RegistryExtractorInjector<TextMap> {
    public static final String TRACE_ID = "X-PTS-TraceId";
    public static final String SPAN_ID = "X-PTS-SpanId";
    public static final String SAMPLED = "X-PTS-Sampled";
    public static final String TEST = "X-PTS-Test";
    public static final String APP = "X-PTS-App";
    public static final String IP = "X-PTS-Ip";

    /**
     * isTracingHeader matches names against this list with equals, so "x-pts-traceid" in another
     * case does not match.
     */
    public static final List<String> HEADERS = Arrays.asList(TRACE_ID, SPAN_ID, SAMPLED, TEST, APP, IP);

    @Override
    public Format<TextMap> getFormatType() {
        return PtsFormat.Builtin.PTS_HEADER;
    }

    /**
     * A carrier without a trace id gives a context with an empty one, which starts a new trace
     * that keeps the test flag.
     */
    @Override
    public SofaTracerSpanContext extract(TextMap carrier) {
        Map<String, String> headers = new HashMap<String, String>();
        // Copied into a map so each header can be looked up by name; a repeated key keeps its last
        // value.
        for (Map.Entry<String, String> entry : carrier) {
            headers.put(entry.getKey(), entry.getValue());
        }
        String sampled = headers.get(SAMPLED);
        // The parent id is left empty, and missing ids become empty strings. Sampled accepts "1",
        // or "true" in any case: "True" samples and "yes" does not. The "true" or "false" that
        // inject writes reads back correctly.
        SofaTracerSpanContext context = new SofaTracerSpanContext(StringUtils.defaultString(headers.get(TRACE_ID)),
                StringUtils.defaultString(headers.get(SPAN_ID)), "", "1".equals(sampled) || "true".equalsIgnoreCase(sampled));
        if (TestBagEnum.isRedirect(headers.get(TEST))) {
            // The test flag is the only baggage carried, normalized to "1" whichever accepted form
            // arrived.
            context.setBizBaggageItem(SpanBags.PTS_TEST, TestBagEnum.REDIRECT.getValue());
        }
        return context;
    }

    @Override
    public void inject(SofaTracerSpanContext context, TextMap carrier) {
        carrier.put(TRACE_ID, context.getTraceId());
        carrier.put(SPAN_ID, context.getSpanId());
        carrier.put(SAMPLED, String.valueOf(context.isSampled()));
        // Any flag that is not a redirect, including an absent one, is written as "0".
        carrier.put(TEST, TestBagEnum.isRedirect(context.getBizBaggageItem(SpanBags.PTS_TEST))
                ? TestBagEnum.REDIRECT.getValue() : TestBagEnum.NORMAL.getValue());
        // App and IP are this process's own, so the callee sees its immediate caller rather than
        // the trace's origin.
        carrier.put(APP, SystemConfigManager.getAppName());
        carrier.put(IP, SystemConfigManager.getHostAddress());
    }
}
