/*
 * Reactor operator that wraps a filter chain's Mono<Void> so each subscription runs inside an HTTP
 * server span. On subscribe it removes an inherited Span from the subscriber context on the first
 * subscription only. It then takes a span from the context if one is still there, else the one
 * stored on the exchange attribute, else a new one built from incoming tracing headers. A span not
 * taken from the context is written back to the exchange. The source is then subscribed through a
 * WebFilterTracingSubscriber holding that span, which finishes it on termination.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.webflux.v5x;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

import reactor.core.CoreSubscriber;
import reactor.core.publisher.Mono;
import reactor.core.publisher.MonoOperator;
import reactor.util.context.Context;

class WebFluxTracingMonoOperator extends MonoOperator<Void, Void> implements TracingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebFluxTracingMonoOperator.class);

    private final static String SPAN_REQUEST_ATTR = "_pts_current_span";

    /**
     * Set after the first prepareContext call, so later subscriptions keep the subscriber's
     * context untouched.
     */
    final AtomicBoolean initialSpanRemoved = new AtomicBoolean(false);
    final SofaTracerSpan currentSpan;
    final ServerWebExchange exchange;

    WebFluxTracingMonoOperator(Mono<? extends Void> source, ServerWebExchange exchange) {
        super(source);
        this.exchange = exchange;
        // Read once at construction; null when no earlier subscription stored a span on this
        // exchange.
        this.currentSpan = (SofaTracerSpan) exchange.getAttribute(SPAN_REQUEST_ATTR);
    }

    @Override
    public void subscribe(CoreSubscriber<? super Void> actual) {
        Context context = prepareContext(actual.currentContext());
        // findOrCreateSpan's result must be a SofaTracerSpan for this cast to succeed.
        SofaTracerSpan span = (SofaTracerSpan) findOrCreateSpan(context);
        this.source.subscribe(new WebFilterTracingSubscriber(actual, context, span, this.exchange));
    }

    private Context prepareContext(Context context) {
        if (initialSpanRemoved.get()) {
            return context;
        } else {
            // drop the span inherited from the subscriber context, only on the first subscription
            @SuppressWarnings("deprecation")
            Context result = context.delete(Span.class);
            initialSpanRemoved.set(true);
            return result;
        }
    }

    private Span findOrCreateSpan(Context context) {
        Span span;
        // Reachable only on subscriptions after the first, since the first one strips Span from
        // the context; the warning marks that path.
        if (context.hasKey(Span.class)) {
            LOGGER.warn("enter context.hasKey() is true.");
            span = context.get(Span.class);
        } else {
            if (this.currentSpan != null) {
                span = this.currentSpan;
            } else {
                span = serverReceive(this.exchange.getRequest());
            }
            // Storing the span lets other operators built for the same exchange reuse it instead
            // of opening a second server span.
            this.exchange.getAttributes().put(SPAN_REQUEST_ATTR, span);
        }
        return span;
    }

    private Span serverReceive(ServerHttpRequest request) {
        ServerTracer serverTracer = TracerFactory.getServerTracer();
        Map<String, String> tracingHeaders = WebFluxTracingAdapter.getTracingHeaders(this.exchange.getRequest());
        SpanContext spanContext = serverTracer.extractFromHeaders(tracingHeaders);
        // This operator is registered as the span's handler; the subscriber's canClose accepts its
        // class name.
        Span span = serverTracer.serverReceived(spanContext, this);

        String api = WebFluxTracingAdapter.getRpcApi(request);
        serverTracer.setRpcApi(span, RpcTypes.HTTP_SERVER, api);
        // Unsampled spans still get the RPC API set above, but skip the pointcut and client
        // details.
        if (serverTracer.isSampled(span)) {
            serverTracer.setPointcut(span, getClass().getName());
            // Client app is taken first from the tracing headers, then set again with the app and
            // remote IP read from the request.
            serverTracer.setClientApp(span, tracingHeaders);

            String clientApp = WebFluxTracingAdapter.getClientApp(request);
            String clientIp = WebFluxTracingAdapter.getRemoteIpAddress(request);
            serverTracer.setClientApp(span, clientApp, clientIp);
        }
        return span;
    }

    @Override
    public boolean canClose(Span span, String spanHandler) {
        // Matches the subscriber's SPAN_CREATOR while this class is used directly rather than
        // through a subclass.
        return StringUtils.equals(spanHandler, getClass().getName());
    }
}
