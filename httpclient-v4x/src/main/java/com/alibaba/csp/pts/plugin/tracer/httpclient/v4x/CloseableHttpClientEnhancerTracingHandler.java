/*
 * Traces each intercepted HTTP client call as a client span. beforeAdvice opens the span and
 * records the method and path. When the span is sampled, it also records the endpoint and the
 * query string or POST body. It then writes the span context into the request headers before the
 * request goes out. afterAdvice and throwAdvice take the current span and close it with a status
 * code, so they rely on the span opened in beforeAdvice still being current.
 */
package com.alibaba.csp.pts.plugin.tracer.httpclient.v4x;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsFormat;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.net.URI;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import pts.shade.io.opentracing.Span;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class CloseableHttpClientEnhancerTracingHandler extends BaseTracingEnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CloseableHttpClientEnhancerTracingHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        // Argument positions follow the doExecute(HttpHost, HttpRequest, HttpContext) parameter
        // list that CloseableHttpClientPointcut matches.
        HttpHost httpHost = (HttpHost) event.getMethodArg(0);
        HttpRequest httpRequest = (HttpRequest) event.getMethodArg(1);

        ClientTracer clientTracer = TracerFactory.getClientTracer();
        Span span = clientTracer.clientSend(this);
        // The API name is set before the sampling check, so every span gets it, sampled or not.
        clientTracer.setRpcApi(span, RpcTypes.HTTP_CLIENT, formatRpcApi(httpRequest));
        if (clientTracer.isSampled(span)) {
            clientTracer.setPointcut(span, event.getPointcut());
            clientTracer.setRpcEndpoint(span, formatRpcEndpoint(httpHost));
            // GET records the query as the parameter and POST records the entity as the body,
            // while other methods record neither.
            if ("GET".equals(httpRequest.getRequestLine().getMethod())) {
                clientTracer.setRpcParam(span, formatRpcParam(httpRequest));
            } else if ("POST".equals(httpRequest.getRequestLine().getMethod())) {
                clientTracer.setRpcBody(span, formatRpcParam(httpRequest));
            }
        }

        // Injection runs whether or not the span is sampled, so the trace context goes out on
        // every call. setHeader replaces any header of the same name already on the request.
        Map<String, String> headers = clientTracer.injectIntoHeaders(span.context(), PtsFormat.Builtin.PTS_HEADER);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpRequest.setHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 格式化rpcParam, rpcBody, 请求体仅支持StringEntity
     */
    private String formatRpcParam(HttpRequest httpRequest) {
        String rpcParam = null;
        try {
            // The result stays null for a request that is neither HttpGet nor HttpPost, even when
            // its method is GET or POST, as with a BasicHttpRequest.
            if (httpRequest instanceof HttpGet) {
                rpcParam = ((HttpGet) httpRequest).getURI().getQuery();
            } else if (httpRequest instanceof HttpPost) {
                HttpEntity httpEntity = ((HttpPost) httpRequest).getEntity();
                if (accept(httpEntity)) {
                    // A StringEntity is repeatable, so reading it here still leaves the content
                    // for the actual send.
                    rpcParam = EntityUtils.toString(httpEntity);
                } else {
                    // Other entity types are not read, and only their type is recorded, as in
                    // "?<org.apache.http.entity.ByteArrayEntity>".
                    rpcParam = "?<" + httpEntity.getClass().getName() + ">";
                }
            }
        } catch (Exception ex) {
            // Any failure gives the placeholder "?". This covers a POST with no entity, whose
            // getClass call throws, and an error while reading the entity.
            rpcParam = "?";
        }
        return rpcParam;
    }

    /**
     * Accepts StringEntity and any subclass of it.
     */
    private boolean accept(HttpEntity httpEntity) {
        Class<? extends HttpEntity> clazz = httpEntity.getClass();
        if (!StringEntity.class.isAssignableFrom(clazz)){
            return false;
        }

        return true;
    }

    private String formatRpcEndpoint(HttpHost httpHost) {
        final StringBuilder sb = new StringBuilder();
        sb.append(httpHost.getSchemeName()).append("://").append(httpHost.getHostName());
        if (httpHost.getPort() != -1) {
            sb.append(":").append(httpHost.getPort());
        }
        return sb.toString();
    }

    private String formatRpcApi(HttpRequest httpRequest) {
        final StringBuilder sb = new StringBuilder();
        // Only the path is kept and the query is dropped, so "GET /items?id=1" gives "GET /items".
        // A request that is no HttpUriRequest, such as a BasicHttpRequest, has only its request line.
        sb.append(httpRequest.getRequestLine().getMethod()).append(" ").append(httpRequest instanceof HttpUriRequest
                ? ((HttpUriRequest) httpRequest).getURI().getPath() : URI.create(httpRequest.getRequestLine().getUri()).getPath());
        return sb.toString();
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        ClientTracer clientTracer = TracerFactory.getClientTracer();
        Span span = clientTracer.currentSpan();
        // A null return keeps the default 200, and so does a response without a status line.
        // Otherwise the real code is used, so a 404 is reported as "404".
        int statusCode = 200;
        if (returnValue != null) {
            HttpResponse httpResponse = (HttpResponse) returnValue;
            statusCode = httpResponse.getStatusLine() == null ? 200 : httpResponse.getStatusLine().getStatusCode();
        }
        // Closes the span opened by clientSend in beforeAdvice, passing the status as a string.
        clientTracer.clientReceived(span, String.valueOf(statusCode), this);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {

        ClientTracer clientTracer = TracerFactory.getClientTracer();
        Span span = clientTracer.currentSpan();
        clientTracer.setRpcException(span, throwable);
        // Every throwable is reported with status "500", whatever its cause, after being attached
        // to the span.
        clientTracer.clientReceived(span, "500", this);
    }
}
