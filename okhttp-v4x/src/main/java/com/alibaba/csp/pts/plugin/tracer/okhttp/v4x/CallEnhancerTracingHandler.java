/*
 * Traces okhttp3.Call execute and enqueue as client spans. beforeAdvice opens a span and names it
 * after the request. When the span is sampled, it also records the endpoint and parameters. It
 * then rewrites the request headers so they carry the trace context. For execute, afterAdvice
 * closes the span with the response code. For enqueue, a PtsCallBack wrapping the callback closes
 * it instead, and afterAdvice only restores the parent span. throwAdvice closes the span as "500".
 * Both advices find the span through currentSpan, so beforeAdvice must run first on the same
 * thread.
 */
package com.alibaba.csp.pts.plugin.tracer.okhttp.v4x;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.okhttp.PtsCallBack;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsFormat;
import com.alibaba.csp.pts.util.reflect.ReflectUtil;
import com.taobao.csp.ahas.service.bridge.aop.plugin.BaseTracingEnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class CallEnhancerTracingHandler extends BaseTracingEnhancerHandler {

	/* pts-agent logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(CallEnhancerTracingHandler.class);
	/**
	 * Passed to PtsCallBack so it can tell which creator opened the span it finishes.
	 */
	private final static CharSequence SPAN_CREATOR = CallEnhancerTracingHandler.class.getName();

	private static final String ASYNC_METHOD = "enqueue";
	private static final String SYNC_METHOD = "execute";

	@Override
	public boolean accept(InvokeEvent invokeEvent) {
		// Every call chosen by the pointcut is traced; no further filtering happens here.
		return true;
	}

	@Override
	public void beforeAdvice(InvokeEvent event) {
		String methodName = event.getMethodName();

		ClientTracer clientTracer = TracerFactory.getClientTracer();
		// clientSend opens the span that afterAdvice and throwAdvice later fetch through
		// currentSpan.
		SofaTracerSpan span = (SofaTracerSpan) clientTracer.clientSend(this);
		Call target = (Call) event.getTarget();
		Request request = target.request();

		// The API name is set even for unsampled spans, e.g. "GET /users/42".
		clientTracer.setRpcApi(span, RpcTypes.HTTP_CLIENT, formatRpcApi(request));

		if (clientTracer.isSampled(span)) { // 是否抽样上报
			clientTracer.setPointcut(span, event.getPointcut());
			clientTracer.setRpcEndpoint(span, formatRpcEndpoint(request));

			// A GET query is stored as params and a POST form as body; other methods record
			// neither.
			if ("GET".equals(request.method())) {
				clientTracer.setRpcParam(span, formatRpcParam(request));
			} else if ("POST".equals(request.method())) {
				clientTracer.setRpcBody(span, formatRpcParam(request));
			}
		}
		// enqueue returns before the response arrives, so the callback is swapped for a
		// PtsCallBack that holds the span and finishes it later. execute needs nothing here
		// because afterAdvice closes its span.
		if (ASYNC_METHOD.equals(methodName)) {
			Callback callback = (Callback) event.getMethodArg(0);
			PtsCallBack ptsCallBack = new PtsCallBack(callback, span, SPAN_CREATOR);
			event.setMethodArg(0, ptsCallBack);
		} else if (SYNC_METHOD.equals(methodName)) {
		}

		// Injected trace headers go in first, and any original header with the same key is
		// skipped, so the trace values replace it rather than duplicate it.
		Map<String, String> headers = clientTracer.injectIntoHeaders(span.context(), PtsFormat.Builtin.PTS_HEADER);
		Headers.Builder headerBuilder = new Headers.Builder();
		for (Map.Entry<String, String> header : headers.entrySet()) {
			headerBuilder.add(header.getKey(), header.getValue());
		}
		Headers originHeaders = request.headers();
		Set<String> names = originHeaders.names();
		for (String name : names) {
			if (headers.containsKey(name)) {
				continue;
			}
			for (String value : originHeaders.values(name)) {
				headerBuilder.add(name, value);
			}
		}
		Headers newHeaders = headerBuilder.build();
		// The built headers are written into the request's own headers field by reflection, so
		// this same request object is what the call sends.
		ReflectUtil.setFieldValueQuietly(request, "headers", newHeaders);
	}

	/**
	 * Returns the raw query for GET, which is null when there is none. For a POST FormBody it
	 * returns comma-joined encoded pairs, e.g. "a=1,b=2", and an empty form gives "". Any other
	 * body gives null, and any exception gives "?".
	 */
	private String formatRpcParam(Request request) {
		String rpcParam = null;
		try {
			if ("GET".equals(request.method())) {
				rpcParam = request.url().query();
			} else if ("POST".equals(request.method())) {
				RequestBody body = request.body();
				if (body instanceof FormBody) {
					int size = ((FormBody) body).size();
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < size; i++) {
						sb.append(((FormBody) body).encodedName(i)).append("=").append(((FormBody) body).encodedValue(i)).append(",");
					}
					// Drops the comma left after the last pair.
					rpcParam = (sb.toString().endsWith(",") ? sb.substring(0, sb.length() - 1) : sb.toString());
				}
			}
		} catch (Exception e) {
			rpcParam = "?";
		}
		return rpcParam;
	}

	private String formatRpcEndpoint(Request request) {
		HttpUrl url = request.url();
		URI uri = URI.create(url.toString());
		StringBuilder sb = new StringBuilder();
		sb.append(uri.getScheme()).append("://").append(uri.getHost());
		if (uri.getPort() != -1) {
			sb.append(":").append(uri.getPort());
		}
		return sb.toString();
	}

	/**
	 * Prefixes each path segment with "/". A trailing slash yields an empty last segment, so
	 * /users/ becomes "GET /users/".
	 */
	private String formatRpcApi(Request request) {
		if (request == null) {
			return "";
		}
		List<String> paths = request.url().pathSegments();
		StringBuilder builder = new StringBuilder();
		builder.append(request.method()).append(" ");
		if (paths != null && !paths.isEmpty()) {
			for (String path : paths) {
				if (!path.startsWith("/")) {
					builder.append("/");
				}
				builder.append(path);
			}
		}
		return builder.toString().endsWith(",") ? builder.substring(0, builder.length() - 1) : builder.toString();
	}

	@Override
	public void afterAdvice(InvokeEvent event, Object returnValue) {
		ClientTracer clientTracer = TracerFactory.getClientTracer();
		SofaTracerSpan span = (SofaTracerSpan) clientTracer.currentSpan();
		// Stays 200 when execute returns null.
		int statusCode = 200;
		String methodName = event.getMethodName();
		if (ASYNC_METHOD.equals(methodName)) {
			// 异步不记该时间戳，时间戳由PtsCallBack记录
			SofaTraceContextHolder.getSofaTraceContext().clear();
			// The child span stays open for PtsCallBack, so the context is reset to its parent for
			// the rest of this thread's work.
			SofaTraceContextHolder.getSofaTraceContext().push(span.getParentSofaTracerSpan());
		} else if (SYNC_METHOD.equals(methodName)) {
			Response response = (Response) returnValue;
			statusCode = response != null ? response.code() : 200;
			// Closes the span with the response code as text, e.g. "404".
			clientTracer.clientReceived(span, String.valueOf(statusCode), this);
		}
	}

	@Override
	public void throwAdvice(InvokeEvent event, Throwable throwable) {
		ClientTracer clientTracer = TracerFactory.getClientTracer();
		Span span = clientTracer.currentSpan();
		// Records the throwable and always closes with "500", whatever status the server might
		// have sent.
		clientTracer.setRpcException(span, throwable);
		clientTracer.clientReceived(span, "500", this);
	}
}
