/*
 * Drives real Redisson map-cache writes, under test traffic and under normal traffic, and checks
 * which names land in Redis. The first run uses a rule that formats keys on database 0 as pts_%s.
 * The second uses strict routing mode with no redis rule, where test traffic is expected to throw
 * PtsBlockException.
 */
package com.alibaba.csp.pts.plugin.router.redisson.v2x.key;

import com.alibaba.csp.pts.model.exception.PtsBlockException;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Against the Redis server that .ci/run starts on 127.0.0.1. The names Redisson composes with
 * prefixName or suffixName, such as the timeout set of a map cache, are the ones routed.
 */
public class RedissonObjectRoutingTest {
    private static final ServerTracer TRACER = TracerFactory.getServerTracer();

    @Test
    public void routesTestTrafficToShadowKeysAndBlocksItInStrictModeWithoutRule() throws Exception {
        AttachedAgent.start();
        // The rule is keyed by a redis URL for any host on database 0; "pts_%s" turns the map name
        // user into pts_user.
        pushRouteConfig("{\"redis\": {\"redis://*/0\": {\"keyFormat\": \"pts_%s\"}}}");
        Config config = new Config();
        config.useSingleServer().setAddress("redis://127.0.0.1:6379");
        RedissonClient redisson = Redisson.create(config);
        // flushdb empties the database, so the counts below see only this run's keys.
        redisson.getKeys().flushdb();

        Span test = startTestTraffic();
        // This write happens inside the test span, so the name user is routed.
        redisson.getMapCache("user").put("k", "v", 1, TimeUnit.MINUTES);
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        // After serverSend closes the span, order is written as normal traffic and keeps its name.
        redisson.getMapCache("order").put("k", "v", 1, TimeUnit.MINUTES);
        // The timeout set wraps the routed name in braces, giving
        // redisson__timeout__set:{pts_user}.
        assertEquals(1, redisson.getKeys().countExists("redisson__timeout__set:{pts_user}"));
        assertEquals(1, redisson.getKeys().countExists("redisson__timeout__set:{order}"));

        // This route config has no redis section, so the name user now has no rule.
        pushRouteConfig("{\"strictRoutingMode\": true}");
        test = startTestTraffic();
        try {
            redisson.getMapCache("user").put("k", "v", 1, TimeUnit.MINUTES);
            fail();
        } catch (PtsBlockException expected) {
            // The test span is closed with "500" so it does not stay open after the block.
            TRACER.serverSend(test, "500", EmptyTracingHandler.getInstance());
        }
        redisson.shutdown();
    }

    private static Span startTestTraffic() {
        // The X-PTS-Test header marks the new server span as test traffic.
        return TRACER.serverReceived(TRACER.extractFromHeaders(Collections.singletonMap("X-PTS-Test", "1")),
                EmptyTracingHandler.getInstance());
    }

    private static void pushRouteConfig(String routeConfig) throws Exception {
        // The trace and mock configs are sent as "{}"; only the route config changes.
        AttachedAgent.pushConfig("{}", routeConfig, "{}");
    }
}
