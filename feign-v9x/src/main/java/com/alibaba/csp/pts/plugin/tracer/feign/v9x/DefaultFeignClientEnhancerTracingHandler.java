/*
 * Wraps each outermost Feign client execute call in a client span. beforeAdvice opens the span,
 * tags it with the API and the URL pattern, and writes the span context into the request headers.
 * afterAdvice or throwAdvice then clears the thread's FeignTracingContext and closes the span with
 * a status code. The pattern depends on the context that the resolve handler set earlier on the
 * same thread; without that context the pattern is empty. The barrier pairs enter and exit by
 * thread and event id, so nested execute calls do not open extra spans.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerBarrier;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import feign.Request;
import feign.Response;

import java.util.Map;

import pts.shade.io.opentracing.Span;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class DefaultFeignClientEnhancerTracingHandler extends BaseTracingEnhancerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(
            DefaultFeignClientEnhancerTracingHandler.class);

    /**
     * A single barrier per handler instance, shared by all threads; calls are told apart by the
     * thread and the event id passed in.
     */
    private EnhancerBarrier barrier = new EnhancerBarrier();

    @Override
    public boolean accept(InvokeEvent event) {
        // Argument 0 of execute is the outgoing Request. Events with a null request are rejected,
        // so the casts and URL reads in beforeAdvice always have a request to work on.
        Request request = (Request) event.getMethodArg(0);
        if (request == null) {
            return false;
        }
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        if (!barrier.tryEnter(Thread.currentThread(), event.getId())) {
            return;                                     //嵌套，不进行埋点
        }

        Request request = (Request) event.getMethodArg(0);
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        // The span is not stored on this handler. The after and throw paths fetch it again through
        // currentSpan.
        Span span = clientTracer.clientSend(this);
        clientTracer.setRpcApi(span, RpcTypes.FEIGN_CLIENT, FeignTracingAdapter.getRpcApi(request));
        clientTracer.setTag(span, SpanTags.RPC_API_PATTERN, FeignTracingAdapter.getRpcPattern(request));
        // The query string and pointcut are recorded only for sampled spans.
        if (clientTracer.isSampled(span)) {
            clientTracer.setRpcParam(span, FeignTracingAdapter.getRpcParam(request));
            clientTracer.setPointcut(span, event.getPointcut());
        }

        // Headers are injected even for unsampled spans, so the span context is sent downstream
        // either way.
        Map<String, String> map = clientTracer.injectIntoHeaders(span.context());
        FeignTracingAdapter.injectIntoHeaders(request, map);
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        // Only the exit that matches the entered call proceeds. Any other exit returns without
        // touching the span.
        if (!barrier.tryExit(Thread.currentThread(), event.getId())) {
            return;
        }

        // The per-call context is cleared before the span is finished, so the next call on this
        // thread starts empty.
        FeignTracingContext.remove();

        ClientTracer clientTracer = TracerFactory.getClientTracer();
        Span span = clientTracer.currentSpan();

        // A null return value is reported as "200" by getResponseStatus. Otherwise the numeric
        // status is used, for example "404".
        Response response = (Response) returnValue;
        String code = FeignTracingAdapter.getResponseStatus(response);

        clientTracer.clientReceived(span, code, this);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        if (!barrier.tryExit(Thread.currentThread(), event.getId())) {
            return;
        }

        FeignTracingContext.remove();

        ClientTracer clientTracer = TracerFactory.getClientTracer();
        Span span = clientTracer.currentSpan();
        clientTracer.setRpcException(span, throwable);
        // Every exception is reported with the fixed code "500", whatever the response would have
        // been.
        clientTracer.clientReceived(span, "500", this);
    }

}
