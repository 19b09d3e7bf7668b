/*
 * Makes real OkHttp calls to a LocalHttpServer with the agent attached and checks both the client
 * spans and the headers the server received. It covers a synchronous call, an enqueued call whose
 * span is closed from the callback, two later calls that must each start a new trace, and a call
 * that fails after the server is stopped.
 */
package com.alibaba.csp.pts.plugin.tracer.okhttp.v4x;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.taobao.csp.ahas.AttachedAgent;
import com.taobao.csp.ahas.LocalHttpServer;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CallTracingTest {

    @Test
    public void tracesSyncAndAsyncCallsAndCarriesTheContext() throws Exception {
        AttachedAgent.start();
        LocalHttpServer server = new LocalHttpServer();
        OkHttpClient client = new OkHttpClient();

        // Two values for one header name check that injecting the trace headers keeps both, in
        // order.
        client.newCall(new Request.Builder().url(server.url("/okhttp/sync"))
                .addHeader("X-Tag", "a").addHeader("X-Tag", "b").build()).execute().close();
        SpanUploadFeedback.TraceSpan sync = AttachedAgent.awaitSpan("GET /okhttp/sync");
        assertNotNull(sync);
        // server.requests records requests in arrival order. Index 0 is this call, and its
        // injected trace id must equal the span's.
        assertEquals(sync.getTraceId(), server.requests.get(0).getFirst("X-PTS-TraceId"));
        assertEquals(Arrays.asList("a", "b"), server.requests.get(0).get("X-Tag"));
        assertEquals("200", sync.getTagsMap().get("rpc.result.code"));
        assertEquals(server.url(""), sync.getTagsMap().get("rpc.endpoint"));

        // The callback runs on another thread, so the latch holds the test until the response is
        // closed.
        final CountDownLatch done = new CountDownLatch(1);
        client.newCall(new Request.Builder().url(server.url("/okhttp/async")).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        SpanUploadFeedback.TraceSpan async = AttachedAgent.awaitSpan("GET /okhttp/async");
        assertEquals("the callback closes the span", "200", async.getTagsMap().get("rpc.result.code"));
        assertEquals(async.getTraceId(), server.requests.get(1).getFirst("X-PTS-TraceId"));

        // the async span is not left current: each later call on this thread starts its own trace
        String previous = async.getTraceId();
        // Starts at 2 because requests 0 and 1 were the sync and async calls.
        for (int i = 2; i < 4; i++) {
            client.newCall(new Request.Builder().url(server.url("/okhttp/next")).build()).execute().close();
            SpanUploadFeedback.TraceSpan next = AttachedAgent.awaitSpan("GET /okhttp/next");
            // An empty parent id marks a root span.
            assertEquals("", next.getParentId());
            assertNotEquals(previous, next.getTraceId());
            assertEquals(next.getTraceId(), server.requests.get(i).getFirst("X-PTS-TraceId"));
            previous = next.getTraceId();
        }

        // With the server down the call throws IOException, and the span is still expected with
        // result code 500.
        server.stop();
        try {
            client.newCall(new Request.Builder().url(server.url("/down")).build()).execute();
            // Reached only if the call unexpectedly succeeds.
            fail();
        } catch (IOException expected) {
            assertEquals("500", AttachedAgent.awaitSpan("GET /down").getTagsMap().get("rpc.result.code"));
        }
    }
}
