/*
 * Pushes a Feign mock rule for Users.get(String) and runs some calls inside test traffic, that is,
 * inside a server span started from an X-PTS-Test header. Those calls must get the rule's answer
 * without reaching the local server. Calls outside test traffic, and calls to methods without a
 * rule, must still reach the server. The server and client are static and shared by both tests, so
 * the counts in the second test are relative.
 */
package com.alibaba.csp.pts.plugin.router.feign.v9x;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.AttachedAgent;
import com.taobao.csp.ahas.LocalHttpServer;
import feign.Feign;
import feign.Param;
import feign.RequestLine;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Collections;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;

public class FeignMockTest {
    /**
     * Starts and ends the server spans that mark test traffic.
     */
    private static final ServerTracer TRACER = TracerFactory.getServerTracer();
    private static LocalHttpServer server;
    private static Users users;

    public interface Users {
        @RequestLine("GET /users/{id}")
        String get(@Param("id") String id);

        @RequestLine("GET /users/{id}/name")
        String name(@Param("id") String id);
    }

    @BeforeClass
    public static void pushMockRule() throws Exception {
        AttachedAgent.start();
        // Trace and route configs are empty and the mock config has one rule. "$args[0]" in the
        // response takes the first argument, so get("7") answers "mocked 7". pushConfig returns
        // only once the agent has applied the config, so the calls below see the rule.
        AttachedAgent.pushConfig("{}", "{}", "{\"feign\": [{\"className\": \"" + Users.class.getName()
                + "\", \"methodName\": \"get\", \"parameterTypes\": [\"java.lang.String\"], \"response\": \"mocked $args[0]\"}]}");
        server = new LocalHttpServer();
        // The target is the server's base URL; each path comes from a @RequestLine.
        users = Feign.builder().target(Users.class, server.url(""));
    }

    @Test
    public void testTrafficGetsTheMockedAnswerAndNormalTrafficTheServers() throws Exception {
        Span test = startTestTraffic();
        assertEquals("mocked 7", users.get("7"));
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        // The mocked answer came without any HTTP request.
        assertEquals("the server saw no request", 0, server.requests.size());

        // serverSend ended the test span, so the same call is normal traffic and reaches the
        // server.
        assertEquals("ok", users.get("7"));
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aCallWithoutMatchingRuleReachesTheServer() throws Exception {
        // The count is taken first because the shared server may already have requests from the
        // other test.
        int before = server.requests.size();
        Span test = startTestTraffic();
        assertEquals("ok", users.name("7"));
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        // name has no rule, so even test traffic reaches the server.
        assertEquals(before + 1, server.requests.size());
    }

    /**
     * Extracts a context from an X-PTS-Test header of "1" and starts a server span from it; the
     * tests treat calls made until serverSend as test traffic.
     */
    private static Span startTestTraffic() {
        return TRACER.serverReceived(TRACER.extractFromHeaders(Collections.singletonMap("X-PTS-Test", "1")),
                EmptyTracingHandler.getInstance());
    }
}
