/*
 * Limits the set command to 2 and checks that the third set in a fresh second is refused with a
 * BlockException cause, leaving the stored value at 2. It then clears the limit and expects three
 * sets to pass.
 */
package com.alibaba.csp.sentinel.adapter.redis.jedis;

import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;
import redis.clients.jedis.Jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Against the Redis server that .ci/run starts on 127.0.0.1.
 */
public class JedisFlowControlTest {

    @Test
    public void blocksCommandsPastTheLimit() throws Exception {
        System.setProperty("ahas.sentinel.agent.plugin.cache.enabled", "true");
        System.setProperty("sentinel.flow.limits", "set=2");
        AttachedAgent.start();
        Jedis jedis = new Jedis("127.0.0.1", 6379);

        // This first set comes before awaitStartOfSecond and so falls outside the counted second,
        // and get is never limited because only set is named.
        jedis.set("flow", "0");
        AttachedAgent.awaitStartOfSecond();
        assertEquals("OK", jedis.set("flow", "1"));
        assertEquals("OK", jedis.set("flow", "2"));
        try {
            jedis.set("flow", "3");
            fail();
        } catch (RuntimeException blocked) {
            assertTrue(blocked.getCause() instanceof BlockException);
        }
        assertEquals("2", jedis.get("flow"));
        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals("OK", jedis.set("flow", "4"));
        }
        jedis.close();
    }
}
