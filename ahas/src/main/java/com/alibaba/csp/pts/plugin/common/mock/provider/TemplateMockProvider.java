/*
 * Answers a MockRequest from its rule inside a span of its own. A ServerMockRequest opens a server
 * span that continues the trace in its tracing headers; any other request opens a client span. The
 * answer, or the rule's error, goes to the response handler. The span is closed in finally, with
 * code 200, or 500 when the rule has an error, even when the handler throws to end the call.
 */
package com.alibaba.csp.pts.plugin.common.mock.provider;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.plugin.common.mock.MockResponseHandler;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.util.codec.JsonCodec;
import com.alibaba.csp.pts.util.expression.ExpressionUtil;

import java.util.Arrays;
import java.util.Collections;

import pts.shade.io.opentracing.Span;

/**
 * Answers with the rule's error, or with its response template evaluated against the call's
 * arguments ($args) and turned into what the business method returns. Each mock is a span of
 * type MOCK_CLIENT, tagged with the type of the mocked call.
 */
public class TemplateMockProvider implements MockProvider {

    @Override
    public void mock(MockRequest request, MockResponseHandler responseHandler) throws Exception {
        Span span = request instanceof ServerMockRequest
                ? server().serverReceived(server().extractFromHeaders(((ServerMockRequest) request).getTracingHeaders()),
                        EmptyTracingHandler.getInstance())
                : client().clientSend(EmptyTracingHandler.getInstance());
        // Both tags are set through the client tracer, whichever tracer opened the span.
        client().setRpcApi(span, RpcTypes.MOCK_CLIENT, request.getRpcApi());
        client().setTag(span, SpanTags.MOCK_RPC_TYPE, String.valueOf(request.getRpcType()));
        // Set to 500 before throwImmediately, because that handler may throw and the finally block
        // must still see the error code.
        String code = "200";
        try {
            if (request.getRule().getError() != null) {
                code = "500";
                responseHandler.throwImmediately(request, new RuntimeException(request.getRule().getError()));
            } else {
                responseHandler.returnImmediately(request, response(request));
            }
        } finally {
            client().clientReceived(span, code, EmptyTracingHandler.getInstance());
        }
    }

    private static Object response(MockRequest request) {
        String template = request.getRule().getResponse();
        if (template == null) {
            return null;
        }
        Object[] args = request.getBizMethodArgs();
        // The template sees the call's arguments as the list args; null arguments become an empty
        // list rather than a failure.
        String text = ExpressionUtil.evaluate(Collections.<String, Object>singletonMap("args",
                args == null ? Collections.emptyList() : Arrays.asList(args)), template);
        // Client requests convert to the business method's return type; server requests always
        // keep the text.
        Class<?> type = request instanceof ClientMockRequest ? ((ClientMockRequest) request).getReturnType() : String.class;
        // A void or Void method gets null, and the evaluated text is dropped.
        if (type == void.class || type == Void.class) {
            return null;
        }
        // String and Object targets get the text as it is; any other type is parsed from the text
        // as JSON, which throws when the text does not fit the type.
        return type == String.class || type == Object.class ? text : JsonCodec.fromJson(text, type);
    }

    private static ClientTracer client() {
        return TracerFactory.getClientTracer();
    }

    private static ServerTracer server() {
        return TracerFactory.getServerTracer();
    }
}
