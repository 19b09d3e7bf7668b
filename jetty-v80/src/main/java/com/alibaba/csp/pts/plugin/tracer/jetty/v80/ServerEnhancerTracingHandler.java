/*
 * Fills in tags on the tracer's current server span after an intercepted call that takes the Jetty
 * connection as its first argument returns or throws: the URL pattern, the exception and the HTTP
 * status code. It neither creates nor closes a span, and does nothing when no span is current. The
 * pattern and error tags are only filled while still empty, whereas the result code is written
 * whenever a status is available.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v80;

import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.web.WebExtensionList;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import org.eclipse.jetty.server.HttpConnection;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;

import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * jetty服务端埋点处理器
 * 原理及步骤： afterAdvice后记录请求路径模式、异常和响应状态码， throwAdvice后记录错误信息
 */
public class ServerEnhancerTracingHandler implements EnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerEnhancerTracingHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        // The connection is taken from the first method argument rather than from the event
        // target.
        HttpConnection connection = (HttpConnection) event.getMethodArg(0);
        Request request = connection.getRequest();
        String requestUri = request.getRequestURI();
        // Same extension filter as the connection handler, matching each excluded extension only
        // as given or upper-cased.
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
        // All tags go onto the current span, so nothing is recorded when none exists.
        if (span == null) {
            return;
        }
        HttpConnection connection = (HttpConnection) event.getMethodArg(0);
        Request request = connection.getRequest();
        Response response = connection.getResponse();

        String rpcPattern = tracer.getTag(span, SpanTags.RPC_API_PATTERN);
        if (StringUtils.isEmpty(rpcPattern))  {
            rpcPattern = JettyServerTracingAdapter.getRpcPattern(request);
            tracer.setTag(span, SpanTags.RPC_API_PATTERN, rpcPattern);
        }
        String error = tracer.getTag(span, SpanTags.RPC_ERROR_MESSAGE);
        if (StringUtils.isEmpty(error)) {
            // The request's stored exception is consulted only when no error message is on the
            // span yet, so an error recorded earlier is not replaced.
            Throwable exception = JettyServerTracingAdapter.getRpcException(request);
            if (exception != null) {
                tracer.setRpcException(span, exception);
            }
        }
        int statusCode = response.getStatus();
        // A status of zero or below is not recorded, leaving the result code tag as it was; e.g.
        // 404 becomes the tag "404".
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
        HttpConnection connection = (HttpConnection) event.getMethodArg(0);
        Request request = connection.getRequest();
        Response response = connection.getResponse();

        String rpcPattern = tracer.getTag(span, SpanTags.RPC_API_PATTERN);
        if (StringUtils.isEmpty(rpcPattern))  {
            rpcPattern = JettyServerTracingAdapter.getRpcPattern(request);
            tracer.setTag(span, SpanTags.RPC_API_PATTERN, rpcPattern);
        }
        String error = tracer.getTag(span, SpanTags.RPC_ERROR_MESSAGE);
        if (StringUtils.isEmpty(error)) {
            // The thrown exception is recorded only when the span carries no error message yet.
            tracer.setRpcException(span, throwable);
        }
        // The container answers a throw with 500, unless the response already holds an error
        // status; the status set so far is usually still 200.
        int statusCode = response.getStatus();
        // E.g. a status still at 200 is tagged "500", while a 503 already set is kept as "503".
        tracer.setTag(span, SpanTags.RPC_RESULT_CODE, String.valueOf(statusCode >= 400 ? statusCode : 500));
    }



}
