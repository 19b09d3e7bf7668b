/*
 * Runs on the request side of each proxied call. It turns the exchange's state into an outbound
 * client span and into the headers that carry that span's context. The parent span is read from
 * one exchange attribute, and the new span is written back to the same attribute.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.cloud.gateway.v2x;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;

import java.net.URI;
import java.util.Map;

import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;
import org.springframework.http.HttpHeaders;
import org.springframework.web.server.ServerWebExchange;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;

/**
 * Opens the client span of the proxied call, under the exchange's span when it has one, and adds
 * the tracing headers to the proxied request; ResponseHttpHeadersFilter closes the span.
 */
public class RequestHttpHeadersFilter implements HttpHeadersFilter, TracingHandler {
    /**
     * Holds the parent span before clientSend and is overwritten with the new client span
     * afterwards. After this filter it holds the client span.
     */
    private static final String SPAN_REQUEST_ATTR = "_pts_current_span";
    private static final String GATEWAY_REQUEST_URL_ATTR =
            "org.springframework.cloud.gateway.support.ServerWebExchangeUtils.gatewayRequestUrl";

    @Override
    public HttpHeaders filter(HttpHeaders input, ServerWebExchange exchange) {
        SofaTracerSpan parent = exchange.getAttribute(SPAN_REQUEST_ATTR);
        if (parent != null) {
            // Pushing the parent first is what places the new client span under the exchange's
            // span.
            SofaTraceContextHolder.getSofaTraceContext().push(parent);
        }
        ClientTracer tracer = TracerFactory.getClientTracer();
        SofaTracerSpan span = (SofaTracerSpan) tracer.clientSend(this);
        URI url = exchange.getAttribute(GATEWAY_REQUEST_URL_ATTR);
        tracer.setRpcApi(span, RpcTypes.HTTP_CLIENT, exchange.getRequest().getMethodValue() + " "
                + (url == null ? exchange.getRequest().getPath().value() : url.getPath()));
        if (tracer.isSampled(span) && url != null) {
            tracer.setPointcut(span, getClass().getName());
            tracer.setRpcEndpoint(span, url.getScheme() + "://" + url.getHost() + ":" + url.getPort());
        }
        // Copies the input into a fresh HttpHeaders instead of writing to it. set then replaces
        // any incoming header of the same name with this span's value.
        HttpHeaders headers = new HttpHeaders();
        headers.addAll(input);
        for (Map.Entry<String, String> header : tracer.injectIntoHeaders(span.context()).entrySet()) {
            headers.set(header.getKey(), header.getValue());
        }
        exchange.getAttributes().put(SPAN_REQUEST_ATTR, span);
        // the response filter closes the span; this thread's own span is current again
        if (parent != null) {
            SofaTraceContextHolder.getSofaTraceContext().push(parent);
        } else {
            SofaTraceContextHolder.getSofaTraceContext().clear();
        }
        return headers;
    }

    @Override
    public boolean supports(Type type) {
        return Type.REQUEST.equals(type);
    }

    @Override
    public boolean canClose(Span span, String creator) {
        return StringUtils.equals(creator, getClass().getName());
    }
}
