/*
 * Traces one HTTP request on a Jetty 9 server around an intercepted HttpChannel call, opening a
 * server span on entry and closing it on exit. accept skips requests whose URI ends in an excluded
 * suffix, so no span is made for them. beforeAdvice continues the caller's trace from the request
 * headers and records the API, plus client and parameter details when sampled. afterAdvice and
 * throwAdvice find that span again as the tracer's current span and send it with a result code.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v9x;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.web.WebExtensionList;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import org.eclipse.jetty.server.HttpChannel;
import org.eclipse.jetty.server.Request;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class HttpChannelEnhancerTracingHandler extends BaseTracingEnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(HttpChannelEnhancerTracingHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        // The intercepted object itself is the HttpChannel, so the request is taken from the
        // target rather than from a method argument.
        HttpChannel target = (HttpChannel) event.getTarget();
        Request request = target.getRequest();
        final String reqUri = request.getRequestURI();
        // Only a suffix as listed or its uppercase form matches; with ".js" listed, "/a.JS" is
        // skipped but "/a.Js" is still traced.
        for (String suffix : WebExtensionList.excludes()) {
            if (reqUri.endsWith(suffix) || reqUri.endsWith(suffix.toUpperCase())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        HttpChannel target = (HttpChannel) event.getTarget();
        Request request = target.getRequest();

        ServerTracer tracer = TracerFactory.getServerTracer();
        Map<String, String> headers = JettyServerTracingAdapter.getTracingHeaders(request);
        // Header context lets this span join the caller's trace when the headers carry one.
        SpanContext spanContext = tracer.extractFromHeaders(headers);
        Span span = tracer.serverReceived(spanContext, this);

        String rpcApi = JettyServerTracingAdapter.getRpcApi(request);
        tracer.setRpcApi(span, RpcTypes.HTTP_SERVER, rpcApi);
        // The API name is set on every span, but the costlier client and parameter details only on
        // sampled ones.
        if (tracer.isSampled(span)) {
            tracer.setPointcut(span, event.getPointcut());
            tracer.setClientApp(span, headers);

            String clientApp = JettyServerTracingAdapter.getClientApp(request);
            String clientIp = JettyServerTracingAdapter.getClientIp(request);
            // Client data is set twice: first from the propagated headers, then from values read
            // off the request.
            tracer.setClientApp(span, clientApp, clientIp);

            tracer.setRpcParam(span, JettyServerTracingAdapter.getRpcParam(request));
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        // Relies on the span opened in beforeAdvice still being the current one.
        Span span = tracer.currentSpan();

        String resultCode = tracer.getTag(span, SpanTags.RPC_RESULT_CODE);
        // A code already tagged on the span wins; with none set, a normal return counts as 200.
        if (StringUtils.isEmpty(resultCode)) {
            resultCode = "200";
        }

        tracer.serverSend(span, resultCode, this);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        Span span = tracer.currentSpan();

        String resultCode = tracer.getTag(span, SpanTags.RPC_RESULT_CODE);
        if (StringUtils.isEmpty(resultCode)) {
            resultCode = "500";
        }

        // The exception is attached before serverSend so it is on the span when it is sent.
        tracer.setRpcException(span, throwable);
        tracer.serverSend(span, resultCode, this);
    }

}
