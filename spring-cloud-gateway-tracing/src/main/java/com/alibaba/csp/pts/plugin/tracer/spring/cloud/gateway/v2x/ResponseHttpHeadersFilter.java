/*
 * Closes the client tracing span for a gateway exchange when its response headers are filtered.
 * The span stored under the exchange attribute is pushed onto the SOFA trace context. It is then
 * tagged with the request's RPC parameters, an optional API pattern and the response status, and
 * passed to the client tracer's clientReceived. Afterwards the attribute points to the span's
 * parent or is removed, and headers pass through unchanged.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.cloud.gateway.v2x;

import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;

import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;
import org.springframework.http.HttpHeaders;
import org.springframework.web.server.ServerWebExchange;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class ResponseHttpHeadersFilter implements HttpHeadersFilter, TracingHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(RequestHttpHeadersFilter.class);

    /**
     * Creator name checked in canClose, so this handler only accepts spans whose creator is
     * RequestHttpHeadersFilter.
     */
    private static final String SPAN_CREATOR = RequestHttpHeadersFilter.class.getName();

    private static final String SPAN_REQUEST_ATTR = "_pts_current_span";


    @Override
    public HttpHeaders filter(HttpHeaders headers, ServerWebExchange exchange) {

        final SofaTracerSpan span = exchange.getAttribute(SPAN_REQUEST_ATTR);
        SofaTraceContextHolder.getSofaTraceContext().push(span);

        ClientTracer clientTracer = TracerFactory.getClientTracer();

        clientTracer.setRpcParam(span,
                GatewayTracingAdapter.getRpcParameters(exchange.getRequest()));
        String rpcApiPattern = GatewayTracingAdapter.getRpcPattern(exchange);
        // The pattern tag is set only when a pattern resolves; a null pattern leaves the span
        // without it.
        if (rpcApiPattern != null) {
            clientTracer.setTag(span, SpanTags.RPC_API_PATTERN, rpcApiPattern);
        }
        String statusCode = GatewayTracingAdapter.getStatusCode(exchange.getResponse());
        // This filter is passed as the TracingHandler, so its canClose answers for the span.
        clientTracer.clientReceived(span, statusCode, this);

        // restore the parent span as the current span of this exchange; the attributes take no null
        if (span.getParentSofaTracerSpan() != null) {
            exchange.getAttributes().put(SPAN_REQUEST_ATTR, span.getParentSofaTracerSpan());
        } else {
            exchange.getAttributes().remove(SPAN_REQUEST_ATTR);
        }
        return headers;
    }

    @Override
    public boolean supports(Type type) {
        // Limits the filter to the response direction only.
        return Type.RESPONSE.equals(type);
    }

    @Override
    public boolean canClose(Span span, String creator) {
        return StringUtils.equals(creator, SPAN_CREATOR);
    }
}
