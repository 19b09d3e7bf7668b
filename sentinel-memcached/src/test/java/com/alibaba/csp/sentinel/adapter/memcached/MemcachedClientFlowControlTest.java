/*
 * Stores one key, limits get to 2, and checks that the third get in a fresh second fails with a
 * BlockException cause. It then checks that three gets pass once the limit is cleared.
 */
package com.alibaba.csp.sentinel.adapter.memcached;

import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.AttachedAgent;
import net.spy.memcached.MemcachedClient;
import org.junit.Test;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Against the memcached server that .ci/run starts on 127.0.0.1.
 */
public class MemcachedClientFlowControlTest {

    @Test
    public void blocksOperationsPastTheLimit() throws Exception {
        System.setProperty("sentinel.flow.limits", "get=2");
        AttachedAgent.start();
        MemcachedClient client = new MemcachedClient(new InetSocketAddress("127.0.0.1", 11211));
        // The set's future is awaited so that the key exists before any get, and set itself is not
        // limited because only get is named.
        client.set("flow", 60, "1").get();

        client.get("flow");
        AttachedAgent.awaitStartOfSecond();
        assertEquals("1", client.get("flow"));
        assertEquals("1", client.get("flow"));
        try {
            client.get("flow");
            fail();
        } catch (RuntimeException blocked) {
            assertTrue(blocked.getCause() instanceof BlockException);
        }
        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals("1", client.get("flow"));
        }
        // shutdown is on the pointcut's exclusion list, so closing the client takes no entry.
        client.shutdown();
    }
}
