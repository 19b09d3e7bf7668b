/*
 * Wraps the downstream subscriber of a traced WebFlux filter chain, passing the subscription and
 * terminal signals through, and finishes the request's server span when the chain ends. On error
 * or completion, serverSend first makes the span captured at subscription current. It then records
 * the request parameters, the matched route pattern, any exception and a status code on that span,
 * and only afterwards forwards the signal downstream. currentContext returns the context the
 * operator prepared, so upstream operators read that context rather than the subscriber's own.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.webflux.v5x;

import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;

import org.reactivestreams.Subscription;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.server.ServerWebExchange;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

import reactor.core.CoreSubscriber;
import reactor.util.context.Context;

class WebFilterTracingSubscriber implements CoreSubscriber<Void>, TracingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebFilterTracingSubscriber.class);
    private static final String SPAN_CREATOR = WebFluxTracingMonoOperator.class.getName();

    /**
     * Downstream subscriber that receives every signal after the span has been finished.
     */
    final CoreSubscriber<? super Void> actual;
    final SofaTracerSpan currentSpan;
    /**
     * Context built by WebFluxTracingMonoOperator.prepareContext, with the inherited Span entry
     * possibly removed.
     */
    final Context context;
    final ServerWebExchange exchange;

    WebFilterTracingSubscriber(
            CoreSubscriber<? super Void> actual, Context context, SofaTracerSpan span, ServerWebExchange exchange) {
        this.actual = actual;
        this.currentSpan = span;
        this.context = context;
        this.exchange = exchange;
    }

    @Override
    public void onSubscribe(Subscription s) {
        actual.onSubscribe(s);
    }

    @Override
    public void onNext(Void aVoid) {

    }

    @Override
    public void onError(Throwable t) {
        // The span is finished before downstream sees the error, so its end time covers the whole
        // chain.
        serverSend(t);
        this.actual.onError(t);
    }

    @Override
    public void onComplete() {
        serverSend(null);
        this.actual.onComplete();
    }

    @Override
    public Context currentContext() {
        return this.context;
    }

    private void serverSend(Throwable throwable) {
        // Pushing the span makes currentSpan() on the next lines resolve to this request's span
        // rather than whatever the calling thread's trace context holds.
        SofaTraceContextHolder.getSofaTraceContext().push(this.currentSpan);
        ServerTracer serverTracer = TracerFactory.getServerTracer();
        Span serverSpan = serverTracer.currentSpan();
        serverTracer.setRpcParam(serverSpan, WebFluxTracingAdapter.getRpcParameters(exchange.getRequest()));

        String rpcApiPattern = WebFluxTracingAdapter.getRpcPattern(exchange);
        if (rpcApiPattern != null) {
            serverTracer.setTag(serverSpan, SpanTags.RPC_API_PATTERN, rpcApiPattern);
        }

        if (throwable != null) {
            serverTracer.setRpcException(serverSpan, throwable);
        }
        String statusCode = WebFluxTracingAdapter.getStatusCode(exchange.getResponse());
        // An error reaches here before the server answers it: with its own status when it carries
        // one, else with 500, unless an error status is already set.
        if (throwable != null && Integer.parseInt(statusCode) < 400) {
            statusCode = throwable instanceof ResponseStatusException
                    ? String.valueOf(((ResponseStatusException) throwable).getStatus().value()) : "500";
        }
        // This subscriber is passed as the handler; its canClose answers for spans created under
        // the operator's class name.
        serverTracer.serverSend(serverSpan, statusCode, this);
    }

    @Override
    public boolean canClose(Span span, String spanHandler) {
        // Accepts only the name WebFluxTracingMonoOperator's own canClose also accepts.
        return StringUtils.equals(spanHandler, SPAN_CREATOR);
    }
}
