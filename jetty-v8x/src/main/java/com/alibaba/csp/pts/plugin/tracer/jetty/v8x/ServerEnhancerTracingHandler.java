/*
 * Completes the current server span once the Jetty server has handled a connection, which arrives
 * as the first argument of the intercepted call. accept applies the same extension filter as
 * AbstractHttpConnectionEnhancerTracingHandler, and beforeAdvice does nothing. On return or throw,
 * the hooks stop if no span is current. Otherwise they add the API pattern and error only where
 * those tags are still empty. They then record the response status as the result code that
 * AbstractHttpConnectionEnhancerTracingHandler reads when it closes the span.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v8x;

import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.web.WebExtensionList;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import org.eclipse.jetty.server.AbstractHttpConnection;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;

import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class ServerEnhancerTracingHandler implements EnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerEnhancerTracingHandler.class);

    /**
     * Unlike the connection handler, this reads the connection from method argument 0 rather than
     * the call target. Matching is case-sensitive apart from the upper-cased variant.
     */
    @Override
    public boolean accept(InvokeEvent event) {
        AbstractHttpConnection connection = (AbstractHttpConnection)event.getMethodArg(0);
        Request request = connection.getRequest();

        String requestUri = request.getRequestURI();

        for (String ext : WebExtensionList.excludes()) {
            if (requestUri.endsWith(ext) || requestUri.endsWith(ext.toUpperCase())) {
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
        // Without a current span there is nothing to annotate, so the hook leaves the request
        // alone.
        if (span == null) {
            return;
        }

        AbstractHttpConnection connection = (AbstractHttpConnection)event.getMethodArg(0);
        Request request = connection.getRequest();
        Response response = connection.getResponse();

        // A pattern already present on the span is kept, and the pattern derived from the request
        // is only a fallback.
        String rpcPattern = tracer.getTag(span, SpanTags.RPC_API_PATTERN);
        if (StringUtils.isEmpty(rpcPattern)) {
            rpcPattern = JettyServerTracingAdapter.getRpcPattern(request);
            tracer.setTag(span, SpanTags.RPC_API_PATTERN, rpcPattern);
        }

        // An existing error message is never overwritten. Otherwise an exception stored on the
        // request, if there is one, becomes the span's error.
        String error = tracer.getTag(span, SpanTags.RPC_ERROR_MESSAGE);
        if (StringUtils.isEmpty(error)) {

            Throwable rpcException = JettyServerTracingAdapter.getRpcException(request);
            if (rpcException != null) {
                tracer.setRpcException(span, rpcException);
            }

        }

        // Only a positive status is tagged. A status of 0 leaves the result code unset, so the
        // connection handler falls back to its default of 200.
        int statusCode = response.getStatus();
        if (statusCode > 0) {
            tracer.setTag(span, SpanTags.RPC_RESULT_CODE, String.valueOf(statusCode));
        }

    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();
        if (span == null) {
            return;
        }

        AbstractHttpConnection connection = (AbstractHttpConnection)event.getMethodArg(0);
        Request request = connection.getRequest();
        Response response = connection.getResponse();

        String rpcPattern = tracer.getTag(span, SpanTags.RPC_API_PATTERN);
        if (StringUtils.isEmpty(rpcPattern)) {
            rpcPattern = JettyServerTracingAdapter.getRpcPattern(request);
            tracer.setTag(span, SpanTags.RPC_API_PATTERN, rpcPattern);
        }

        // The thrown exception is recorded only when no error message was set on the span before.
        String error = tracer.getTag(span, SpanTags.RPC_ERROR_MESSAGE);
        if (StringUtils.isEmpty(error)) {
            tracer.setRpcException(span, throwable);
        }

        // The container answers a throw with 500, unless the response already holds an error
        // status; the status set so far is usually still 200.
        int statusCode = response.getStatus();
        // A status of 200 is tagged as 500, while 404 or 503 are kept. Unlike afterAdvice, this
        // path writes a result code whenever a span is current.
        tracer.setTag(span, SpanTags.RPC_RESULT_CODE, String.valueOf(statusCode >= 400 ? statusCode : 500));

    }
}
