package com.alibaba.csp.pts.transport.netty;

import com.alibaba.csp.pts.config.manager.MockConfigManager;
import com.alibaba.csp.pts.config.manager.RouteConfigManager;
import com.alibaba.csp.pts.model.config.route.redis.route.RedisKeyRouteRule;
import com.alibaba.csp.pts.model.transport.ConfigUpdateFeedback;
import com.alibaba.csp.pts.model.transport.Feedback;
import com.alibaba.csp.pts.model.transport.FeedbackType;
import com.alibaba.csp.pts.model.transport.HeartbeatFeedback;
import com.alibaba.csp.pts.model.transport.RegisterFeedback;
import gateway.CommandGateway;
import gateway.LinkedGateway;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The agent's link to the command gateway, against the stand-in gateway on 127.0.0.1.
 */
public class NettyClientTest {
    private static CommandGateway gateway;

    @BeforeClass
    public static void start() throws Exception {
        gateway = LinkedGateway.get();
    }

    @Test
    public void registersSendsHeartbeatsAndReconnects() throws Exception {
        RegisterFeedback register = RegisterFeedback.parseFrom(gateway.await(FeedbackType.REGISTER, 15000).getBody());
        assertEquals("test-app", register.getApp());
        assertTrue(register.getJvmOptions(), register.getJvmOptions().startsWith("[\""));
        assertNotNull(gateway.await(FeedbackType.HEARTBEAT, 10000));

        gateway.closeConnections();
        assertNotNull("reconnects 5 s after a close", gateway.await(FeedbackType.REGISTER, 15000));
    }

    @Test
    public void appliesPushedConfigAndKeepsItOnBadJson() throws Exception {
        String md5 = gateway.pushConfig("{\"samplingRate\": 1.0}",
                "{\"redis\": {\"redis://*/0\": {\"keyFormat\": \"pts_%s\"}}}",
                "{\"feign\": [{\"className\": \"demo.UserClient\", \"methodName\": \"getUser\", \"parameterTypes\": [\"long\"], \"response\": \"{}\"}],"
                        + " \"rocketmqConsumer\": [{\"topic\": \"T1\"}], \"rocketmqProducer\": [{\"topic\": \"T2\"}]}");
        configFeedback("200", md5);
        assertEquals(3, md5.split(",").length);
        assertEquals("pts_%s", RouteConfigManager.getRedisConfigHolder()
                .getRouteRule("redis://*/0", RedisKeyRouteRule.class).getKeyFormat());
        assertEquals("demo.UserClient", MockConfigManager.getFeignConfigHolder().getMockRules("getUser").get(0).getClassName());
        assertNotNull(MockConfigManager.getRocketMQConfigHolder().getConsumerMockRule("T1"));
        assertNotNull(MockConfigManager.getRocketMQConfigHolder().getProducerMockRule("T2"));
        assertTrue("the next heartbeats carry the md5", heartbeatWith(md5));

        gateway.pushConfig("{}", "{\"redis\": ", "{}");
        Feedback failed = configFeedback("500", md5);
        assertEquals(md5, ConfigUpdateFeedback.parseFrom(failed.getBody()).getConfigMd5());
        assertNotNull(RouteConfigManager.getRedisConfigHolder().getRouteRule("redis://*/0", RedisKeyRouteRule.class));
        assertNotNull(MockConfigManager.getFeignConfigHolder().getMockRules("getUser"));
    }

    /**
     * The next config feedback with that code and md5; an agent that registers while a config is
     * pushed may answer it twice.
     */
    private static Feedback configFeedback(String code, String md5) throws Exception {
        for (Feedback feedback; (feedback = gateway.await(FeedbackType.CONFIG_UPDATE, 15000)) != null; ) {
            if (code.equals(feedback.getCode())
                    && md5.equals(ConfigUpdateFeedback.parseFrom(feedback.getBody()).getConfigMd5())) {
                return feedback;
            }
        }
        throw new AssertionError("no config feedback " + code + " " + md5);
    }

    private static boolean heartbeatWith(String md5) throws Exception {
        for (int i = 0; i < 5; i++) {
            Feedback heartbeat = gateway.await(FeedbackType.HEARTBEAT, 10000);
            if (heartbeat != null && md5.equals(HeartbeatFeedback.parseFrom(heartbeat.getBody()).getConfigMd5())) {
                return true;
            }
        }
        return false;
    }
}
