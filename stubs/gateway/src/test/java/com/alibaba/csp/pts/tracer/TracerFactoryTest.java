package com.alibaba.csp.pts.tracer;

import com.alibaba.csp.pts.model.transport.Feedback;
import com.alibaba.csp.pts.model.transport.FeedbackType;
import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;
import gateway.CommandGateway;
import gateway.LinkedGateway;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TracerFactoryTest {

    private static class Handler implements TracingHandler {
        @Override
        public boolean canClose(Span span, String creator) {
            return getClass().getName().equals(creator);
        }
    }

    private static class OtherHandler extends Handler {
    }

    @Test
    public void uploadsClientSpanUnderServerSpanOfTheCaller() throws Exception {
        CommandGateway gateway = LinkedGateway.get();
        ClientTracer client = TracerFactory.getClientTracer();
        ServerTracer server = TracerFactory.getServerTracer();
        Handler handler = new Handler();

        // the caller: a test-traffic request injects its context into the headers
        Map<String, String> incoming = new HashMap<String, String>();
        incoming.put("X-PTS-Test", "1");
        Span caller = client.clientSend(handler);
        Map<String, String> headers = client.injectIntoHeaders(
                server.serverReceived(server.extractFromHeaders(incoming), handler).context());
        assertEquals("1", headers.get("X-PTS-Test"));
        assertTrue(client.isTracingHeader("X-PTS-Sampled"));
        assertFalse(client.isTracingHeader("X-Other"));
        server.serverSend(client.currentSpan(), "200", handler);
        client.clientReceived(caller, "200", handler);
        assertNull("closing a root leaves no current span", client.currentSpan());

        Span serverSpan = server.serverReceived(server.extractFromHeaders(headers), handler);
        server.setClientApp(serverSpan, headers);
        assertTrue(TracerFactory.getTracer().hasTestBag(TestBagEnum.REDIRECT));
        Span clientSpan = client.clientSend(handler);
        client.setRpcApi(clientSpan, 10, "GET /users");
        client.clientReceived(clientSpan, "500", new OtherHandler());
        assertEquals("only the opener's handler closes", clientSpan, client.currentSpan());
        client.clientReceived(clientSpan, "200", handler);
        assertEquals("the parent is current again", serverSpan, client.currentSpan());
        server.serverSend(serverSpan, "200", handler);

        SpanUploadFeedback.TraceSpan uploadedClient = null;
        SpanUploadFeedback.TraceSpan uploadedServer = null;
        for (int i = 0; i < 5 && (uploadedClient == null || uploadedServer == null); i++) {
            Feedback feedback = gateway.await(FeedbackType.SPAN_UPLOAD, 15000);
            assertNotNull(feedback);
            for (SpanUploadFeedback.TraceSpan span : SpanUploadFeedback.parseFrom(feedback.getBody()).getSpansList()) {
                if ("GET /users".equals(span.getTagsMap().get("rpc.api"))) {
                    uploadedClient = span;
                } else if (headers.get("X-PTS-SpanId").equals(span.getParentId())) {
                    uploadedServer = span;
                }
            }
        }
        assertNotNull(uploadedClient);
        assertNotNull(uploadedServer);
        assertEquals(headers.get("X-PTS-TraceId"), uploadedServer.getTraceId());
        assertEquals(uploadedServer.getSpanId(), uploadedClient.getParentId());
        assertEquals("test-app", uploadedServer.getTagsMap().get("client.app"));
        assertEquals("200", uploadedClient.getTagsMap().get("rpc.result.code"));
        assertEquals("10", uploadedClient.getTagsMap().get("rpc.type"));
        assertEquals("1", uploadedClient.getBagsMap().get("pts.test"));
    }
}
