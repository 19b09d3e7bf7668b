/*
 * Checks HttpClient 4 tracing through two execute overloads, one with a full URI and one with a
 * host and a bare request. Each call to the local server must upload a span whose trace id equals
 * the X-PTS-TraceId header the server got. The span is tagged with method and path as rpc.api,
 * plus the endpoint, the query and the status. A call to a stopped server must upload a span with
 * code 500 and an error message.
 */
package com.alibaba.csp.pts.plugin.tracer.httpclient.v4x;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.taobao.csp.ahas.AttachedAgent;
import com.taobao.csp.ahas.LocalHttpServer;
import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHttpRequest;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class CloseableHttpClientTracingTest {

    @Test
    public void tracesEachCallAndCarriesTheContext() throws Exception {
        AttachedAgent.start();
        LocalHttpServer server = new LocalHttpServer();
        CloseableHttpClient client = HttpClients.createDefault();

        // Closing the response releases its pooled connection before the next call.
        client.execute(new HttpGet(server.url("/httpclient?id=1"))).close();
        // The query is left out of rpc.api: "/httpclient?id=1" is traced as "GET /httpclient", and
        // "id=1" goes to rpc.param.
        SpanUploadFeedback.TraceSpan span = AttachedAgent.awaitSpan("GET /httpclient");
        assertNotNull(span);
        assertEquals(span.getTraceId(), server.requests.get(0).getFirst("X-PTS-TraceId"));
        assertEquals("200", span.getTagsMap().get("rpc.result.code"));
        // The endpoint is scheme, host and port without a path, the same as url("").
        assertEquals(server.url(""), span.getTagsMap().get("rpc.endpoint"));
        assertEquals("id=1", span.getTagsMap().get("rpc.param"));

        // a plain request to a host, as HttpClient also takes it
        client.execute(HttpHost.create(server.url("")), new BasicHttpRequest("GET", "/plain?id=2")).close();
        // Index 1 is the second request this server saw.
        assertEquals(AttachedAgent.awaitSpan("GET /plain").getTraceId(), server.requests.get(1).getFirst("X-PTS-TraceId"));

        server.stop();
        try {
            // Nothing listens any more, so execute throws an IOException and no response exists.
            client.execute(new HttpGet(server.url("/down"))).close();
            fail();
        } catch (IOException expected) {
            SpanUploadFeedback.TraceSpan down = AttachedAgent.awaitSpan("GET /down");
            assertEquals("500", down.getTagsMap().get("rpc.result.code"));
            assertNotNull(down.getTagsMap().get("rpc.error.message"));
        }
    }
}
