/*
 * Checks Feign tracing. A call to the local server must upload a span whose trace id equals the
 * X-PTS-TraceId header the server received, tagged with the result code and the @RequestLine
 * pattern. A call to a stopped server must still upload a span, tagged 500.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.taobao.csp.ahas.AttachedAgent;
import com.taobao.csp.ahas.LocalHttpServer;
import feign.Feign;
import feign.Param;
import feign.RequestLine;
import feign.RetryableException;
import feign.Retryer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

public class FeignClientTracingTest {

    interface Users {
        @RequestLine("GET /users/{id}")
        String get(@Param("id") String id);
    }

    @Test
    public void tracesEachCallAndCarriesTheContext() throws Exception {
        AttachedAgent.start();
        LocalHttpServer server = new LocalHttpServer();
        // NEVER_RETRY makes the failing call throw at once, with a single attempt to trace.
        Users users = Feign.builder().retryer(Retryer.NEVER_RETRY).target(Users.class, server.url(""));

        assertEquals("ok", users.get("7"));
        // rpc.api holds the method and expanded path, "GET /users/7", while rpc.api.pattern keeps
        // "{id}".
        SpanUploadFeedback.TraceSpan span = AttachedAgent.awaitSpan("GET /users/7");
        assertNotNull(span);
        // Index 0 works because this server is new to this test.
        assertEquals(span.getTraceId(), server.requests.get(0).getFirst("X-PTS-TraceId"));
        assertEquals("200", span.getTagsMap().get("rpc.result.code"));
        assertEquals("GET /users/{id}", span.getTagsMap().get("rpc.api.pattern"));

        server.stop();
        try {
            users.get("8");
            fail();
        } catch (RetryableException expected) {
            // No response ever came from the stopped server, yet the span still gets the code 500.
            assertEquals("500", AttachedAgent.awaitSpan("GET /users/8").getTagsMap().get("rpc.result.code"));
        }
    }
}
