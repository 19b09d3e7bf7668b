/*
 * Runs an embedded Jetty server with the agent attached, sends three requests that carry a
 * caller's trace headers, and checks the spans that get uploaded. The handler answers "ok" except
 * for /boom, where it throws, so the run covers a traced request, a static resource and a failing
 * request.
 */
package com.alibaba.csp.pts.plugin.tracer.jetty.v8x;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.taobao.csp.ahas.AttachedAgent;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JettyServerTracingTest {
    /**
     * The Jetty 9 test uses a different port, 19703, so the two tests do not clash.
     */
    private static final int PORT = 19702;

    @Test
    public void tracesRequestsUnderTheCallersSpanButNotStaticResources() throws Exception {
        AttachedAgent.start();
        Server server = new Server(new InetSocketAddress("127.0.0.1", PORT));
        server.setHandler(new AbstractHandler() {
            @Override
            public void handle(String target, Request baseRequest, HttpServletRequest request,
                    HttpServletResponse response) throws IOException {
                if ("/boom".equals(target)) {
                    throw new IllegalStateException("boom");
                }
                response.getWriter().write("ok");
                // Marking the request handled keeps Jetty from answering 404 after this handler
                // returns.
                baseRequest.setHandled(true);
            }
        });
        server.start();
        ClientTracer client = TracerFactory.getClientTracer();
        // A client span is opened and closed only to get headers; sending them with each request
        // should make the server span a child of this caller span.
        Span caller = client.clientSend(EmptyTracingHandler.getInstance());
        Map<String, String> headers = client.injectIntoHeaders(caller.context());
        client.clientReceived(caller, "200", EmptyTracingHandler.getInstance());

        assertEquals(200, get("/users?id=1", headers));
        assertEquals(200, get("/site.css", headers));
        assertEquals(500, get("/boom", headers));

        // The span name is the method plus the path without its query string; the query appears as
        // the rpc.param tag instead.
        SpanUploadFeedback.TraceSpan span = AttachedAgent.awaitSpan("GET /users");
        assertEquals(headers.get("X-PTS-TraceId"), span.getTraceId());
        assertEquals(headers.get("X-PTS-SpanId"), span.getParentId());
        assertEquals("200", span.getTagsMap().get("rpc.result.code"));
        assertEquals("id=1", span.getTagsMap().get("rpc.param"));
        assertEquals("500", AttachedAgent.awaitSpan("GET /boom").getTagsMap().get("rpc.result.code"));
        // The .css request still got 200, but it must produce no span within the given wait,
        // because it is expected to be excluded as a static resource.
        assertNull(AttachedAgent.awaitSpan("GET /site.css", 2000));
        server.stop();
    }

    private static int get(String path, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }
}
