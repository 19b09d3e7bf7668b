/*
 * Adds detail to an already open server span around an intercepted call that takes an HttpChannel
 * as its first argument. It never opens or sends a span: both advice methods return at once when
 * the tracer has no current span. After the call, or on a throw, they fill the URI pattern and the
 * error only when the span lacks them, then tag the result code from the response status. That tag
 * only has effect if set before the span is sent, since the sending code reads it back as the
 * result code.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v9x;

import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.web.WebExtensionList;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import org.eclipse.jetty.server.HttpChannel;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;

import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class ServerEnhancerTracingHandler implements EnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerEnhancerTracingHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        // Here the HttpChannel is the first argument of the intercepted method, not its target.
        HttpChannel target = (HttpChannel) event.getMethodArg(0);
        Request request = target.getRequest();
        final String reqUri = request.getRequestURI();
        for (String suffix : WebExtensionList.excludes()) {
            if (reqUri.endsWith(suffix) || reqUri.endsWith(suffix.toUpperCase())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {

    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();
        // With no current span there is nothing to enrich.
        if (span == null) {
            return;
        }

        HttpChannel target = (HttpChannel) event.getMethodArg(0);
        Request request = target.getRequest();
        Response response = target.getResponse();

        String rpcApiPattern = tracer.getTag(span, SpanTags.RPC_API_PATTERN);
        // A pattern already tagged is kept; the request-derived one is only a fallback.
        if (StringUtils.isEmpty(rpcApiPattern)) {
            rpcApiPattern = JettyServerTracingAdapter.getRpcPattern(request);
            tracer.setTag(span, SpanTags.RPC_API_PATTERN, rpcApiPattern);
        }

        String rpcError = tracer.getTag(span, SpanTags.RPC_ERROR_MESSAGE);
        // An error message already on the span means an exception was recorded; the one held by
        // the request is used only otherwise.
        if (StringUtils.isEmpty(rpcError)) {
            Throwable throwable = JettyServerTracingAdapter.getRpcException(request);
            if (throwable != null) {
                tracer.setRpcException(span, throwable);
            }
        }

        int resultCode = response.getStatus();
        // A status of zero or less is not tagged, leaving the span without a result code tag.
        if (resultCode > 0) {
            tracer.setTag(span, SpanTags.RPC_RESULT_CODE, String.valueOf(resultCode));
        }

    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();
        if (span == null) {
            return;
        }

        HttpChannel target = (HttpChannel) event.getMethodArg(0);
        Request request = target.getRequest();
        Response response = target.getResponse();
        String rpcApiPattern = tracer.getTag(span, SpanTags.RPC_API_PATTERN);
        if (StringUtils.isEmpty(rpcApiPattern)) {
            rpcApiPattern = JettyServerTracingAdapter.getRpcPattern(request);
            tracer.setTag(span, SpanTags.RPC_API_PATTERN, rpcApiPattern);
        }

        String rpcError = tracer.getTag(span, SpanTags.RPC_ERROR_MESSAGE);
        if (StringUtils.isEmpty(rpcError)) {
            // The thrown exception is recorded only if no error was recorded before.
            tracer.setRpcException(span, throwable);
        }

        // The container answers a throw with 500, unless the response already holds an error
        // status; the status set so far is usually still 200.
        int resultCode = response.getStatus();
        // For example, status 200 is tagged "500", while 404 stays "404".
        tracer.setTag(span, SpanTags.RPC_RESULT_CODE, String.valueOf(resultCode >= 400 ? resultCode : 500));

    }

}
