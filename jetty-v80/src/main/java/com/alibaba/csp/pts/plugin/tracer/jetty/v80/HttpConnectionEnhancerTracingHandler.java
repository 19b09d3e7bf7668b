/*
 * Opens a server tracing span for each accepted HTTP request on a Jetty connection and closes it
 * when the intercepted call returns or throws. beforeAdvice starts the span from context extracted
 * out of the request headers; the closing methods hold no reference to it and fetch it back as the
 * tracer's current span, reporting its RPC_RESULT_CODE tag if set or else a fixed default.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v80;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.web.WebExtensionList;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import org.eclipse.jetty.server.HttpConnection;
import org.eclipse.jetty.server.Request;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * jetty服务端埋点处理器，基于HttpConnection完成服务端Span的生成
 * 原理及步骤： beforeAdvice时生成Server端Span并记录请求信息， afterAdvice和throwAdvice后根据结果码结束Span
 */
public class HttpConnectionEnhancerTracingHandler extends BaseTracingEnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpConnectionEnhancerTracingHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        HttpConnection connection = (HttpConnection) event.getTarget();
        Request request = connection.getRequest();
        String requestUri = request.getRequestURI();
        for (String ext : WebExtensionList.excludes()) {
            // Only the exact and the upper-cased form of each excluded extension match: for an
            // entry ".css", a URI ending in ".css" or ".CSS" is skipped, but one ending in ".Css"
            // is traced.
            if (requestUri.endsWith(ext) || requestUri.endsWith(ext.toUpperCase())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        HttpConnection connection = (HttpConnection) event.getTarget();
        Request request = connection.getRequest();

        ServerTracer serverTracer = TracerFactory.getServerTracer();

        Map<String, String> tracingHeaders = JettyServerTracingAdapter.getTracingHeaders(request);
        SpanContext spanContext = serverTracer.extractFromHeaders(tracingHeaders);
        Span span = serverTracer.serverReceived(spanContext, this);

        String rpcApi = JettyServerTracingAdapter.getRpcApi(request);
        serverTracer.setRpcApi(span, RpcTypes.HTTP_SERVER, rpcApi);
        // The API name is recorded on every span, while pointcut, client and parameter details are
        // gathered only for sampled spans.
        if (serverTracer.isSampled(span)) {
            serverTracer.setPointcut(span, event.getPointcut());
            serverTracer.setClientApp(span, tracingHeaders);
            String clientApp = JettyServerTracingAdapter.getClientApp(request);
            String clientIp = JettyServerTracingAdapter.getClientIp(request);
            // Client app is set twice: first from the tracing headers, then from values read
            // directly off the request together with the client IP.
            serverTracer.setClientApp(span, clientApp, clientIp);
            serverTracer.setRpcParam(span, JettyServerTracingAdapter.getRpcParam(request));
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();

        String statusCode = tracer.getTag(span, SpanTags.RPC_RESULT_CODE);
        // A normal return with no result code tagged is reported as "200".
        if (StringUtils.isEmpty(statusCode)) {
            statusCode = "200";
        }
        tracer.serverSend(span, statusCode, this);

    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();

        String statusCode = tracer.getTag(span, SpanTags.RPC_RESULT_CODE);
        // A throw with no result code tagged is reported as "500"; an existing tag, such as "404",
        // is kept.
        if (StringUtils.isEmpty(statusCode)) {
            statusCode = "500";
        }
        tracer.serverSend(span, statusCode, this);
    }


}
