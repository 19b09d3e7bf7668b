/*
 * Checks the attached agent end to end. The demo Greeter plugin's advice must replace arguments,
 * force returns, throw exceptions, change results and see thrown exceptions, on a class loaded
 * before the agent starts and on one loaded after it. Heartbeats must reach the local agent
 * gateway carrying this application's name and the aid the agent's client info reports.
 */
package com.taobao.csp.ahas;

import com.taobao.csp.ahas.sentinel.AhasGlobalContext;
import demo.Greeter;
import demo.GreeterHandler;
import demo.LateGreeter;
import org.junit.Test;

import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AgentMainTest {

    @Test
    public void weavesClassesLoadedBeforeAndAfterTheStart() throws Exception {
        // When this test runs first in the JVM, creating the Greeter here loads its class before
        // the agent attaches, so weaving has to reach an already loaded class.
        Greeter greeter = new Greeter();
        AttachedAgent.start();

        assertEquals("the argument is replaced", "hello BOB", greeter.greet("bob"));
        assertEquals("hi ANN", new LateGreeter().greet("ann"));
        assertEquals("forced", greeter.forced());
        try {
            // The before advice throws IllegalStateException, so the body's "not blocked" is never
            // returned.
            greeter.blocked();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("blocked", expected.getMessage());
        }
        // The body returns 1 and GreeterHandler's after advice replaces it with 1 + 1.
        assertEquals("after advice forces the return", 2, greeter.counted());
        try {
            greeter.fail();
            fail();
        } catch (IOException expected) {
            assertEquals("failed", expected.getMessage());
        }
        // SEEN records the return value, so "hello BOB" shows the upper-cased argument reached the
        // method body.
        assertTrue(GreeterHandler.SEEN.contains("after demo.Greeter.greet hello BOB"));
        assertTrue(GreeterHandler.SEEN.contains("after demo.LateGreeter.greet hi ANN"));
        // The throw advice saw the exception, yet the caller above still got the original
        // IOException.
        assertTrue(GreeterHandler.SEEN.contains("throw fail failed"));
    }

    @Test
    public void heartbeatsReachTheAgentGateway() throws Exception {
        Map<String, Object> heartbeat = AttachedAgent.agentGateway().awaitHeartbeat(10000);
        assertNotNull(heartbeat);
        assertEquals("test-app", heartbeat.get("appName"));
        assertEquals(AhasGlobalContext.getClientInfoService().getAid(), heartbeat.get("aid"));
        // For a pid of 1234 the aid must end in "@1234".
        assertTrue(((String) heartbeat.get("aid")).endsWith("@" + heartbeat.get("pid")));
    }
}
