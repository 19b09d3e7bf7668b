/*
 * Traces Jetty 8 HTTP connections as server-side spans. accept skips requests whose URI ends in an
 * excluded extension. beforeAdvice opens a server span from the caller's tracing headers and names
 * it after the request API. afterAdvice and throwAdvice look the span up again through currentSpan
 * and close it with a status code. A result-code tag already on the span, such as one written by
 * ServerEnhancerTracingHandler, wins over the defaults.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v8x;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.web.WebExtensionList;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import org.eclipse.jetty.server.AbstractHttpConnection;
import org.eclipse.jetty.server.Request;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class AbstractHttpConnectionEnhancerTracingHandler extends BaseTracingEnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHttpConnectionEnhancerTracingHandler.class);

    /**
     * The intercepted target is the connection itself. The URI is checked against each excluded
     * extension both as listed and upper-cased, so with .css listed, /a.css and /a.CSS are skipped
     * but /a.Css is traced.
     */
    @Override
    public boolean accept(InvokeEvent event) {
        AbstractHttpConnection connection = (AbstractHttpConnection)event.getTarget();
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
        AbstractHttpConnection connection = (AbstractHttpConnection)event.getTarget();
        Request request = connection.getRequest();

        ServerTracer serverTracer = TracerFactory.getServerTracer();

        Map<String, String> tracingHeaders = JettyServerTracingAdapter.getTracingHeaders(request);
        SpanContext spanContext = serverTracer.extractFromHeaders(tracingHeaders);
        // The extracted context links this span to the caller's trace, and the API name is set on
        // every span, sampled or not.
        Span span = serverTracer.serverReceived(spanContext, this);
        String rpcApi = JettyServerTracingAdapter.getRpcApi(request);
        serverTracer.setRpcApi(span, RpcTypes.HTTP_SERVER, rpcApi);

        if (serverTracer.isSampled(span)) {

            // Pointcut, caller details and request parameters are recorded only for sampled spans.
            // setClientApp is called twice: first with the propagated tracing headers, then with
            // the app and IP read from the request.
            serverTracer.setPointcut(span, event.getPointcut());
            serverTracer.setClientApp(span, tracingHeaders);

            // record caller app, caller ip and request parameters
            String clientApp = JettyServerTracingAdapter.getClientApp(request);
            String clientIp = JettyServerTracingAdapter.getClientIp(request);
            serverTracer.setClientApp(span, clientApp, clientIp);
            serverTracer.setRpcParam(span, JettyServerTracingAdapter.getRpcParam(request));
        }

    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();

        // A result code already tagged on the span is kept. Only when it is missing or empty does
        // a normal return report 200.
        String statusCode = tracer.getTag(span, SpanTags.RPC_RESULT_CODE);
        if (StringUtils.isEmpty(statusCode)) {
            statusCode = "200";
        }
        tracer.serverSend(span, statusCode, this);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();

        // On a throw, a missing or empty result code becomes 500, while a code tagged earlier,
        // such as 404, is kept.
        String statusCode = tracer.getTag(span, SpanTags.RPC_RESULT_CODE);
        if (StringUtils.isEmpty(statusCode)) {
            statusCode = "500";
        }
        tracer.serverSend(span, statusCode, this);
    }

}
