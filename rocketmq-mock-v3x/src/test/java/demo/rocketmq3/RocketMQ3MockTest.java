/*
 * Checks the 3.x producer mock end to end. A send made inside a span opened with a "X-PTS-Test"
 * header of "1" must come back with SEND_OK and leave nothing recorded for "orders". The same send
 * made after that span is closed must be recorded once. The order of steps matters: the plugin
 * flag is set, then the agent starts, then the config is pushed, and only then are sends made. The
 * test span must be closed with serverSend before the second send, so that send runs as normal
 * traffic.
 */
package demo.rocketmq3;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.rocketmq.client.impl.CommunicationMode;
import com.alibaba.rocketmq.client.impl.MQClientAPIImpl;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.protocol.header.SendMessageRequestHeader;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.util.Collections;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * In a package of its own, as the agent weaves no class of its own packages.
 */
public class RocketMQ3MockTest {
    private static final ServerTracer TRACER = TracerFactory.getServerTracer();

    @Test
    public void testTrafficIsMockedAndNormalTrafficIsSent() throws Exception {
        // The flag is set before the agent starts, ahead of any call the plugin is meant to
        // intercept.
        System.setProperty("pts.agent.rocket3.plugin.enabled", "true");
        AttachedAgent.start();
        // The third config holds a producer rule for topic "orders", which both sends below use.
        AttachedAgent.pushConfig("{}", "{}", "{\"rocketmqProducer\": [{\"topic\": \"orders\"}]}");
        MQClientAPIImpl api = new MQClientAPIImpl();

        // The test header marks this span as test traffic, so the send made while it is open takes
        // the mocked path.
        Span test = TRACER.serverReceived(TRACER.extractFromHeaders(Collections.singletonMap("X-PTS-Test", "1")),
                EmptyTracingHandler.getInstance());
        // The mocked send still returns a SendResult, and its status must be SEND_OK.
        assertEquals(SendStatus.SEND_OK, api.sendMessage("127.0.0.1:10911", "broker", new Message("orders", null,
                new byte[0]), new SendMessageRequestHeader(), 1000, CommunicationMode.SYNC, null).getSendStatus());
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        // This checks that the mocked message left no record for "orders".
        assertTrue("the mocked send reached no broker", MQClientAPIImpl.received("orders").isEmpty());

        // No test span is open now, so this send is normal traffic and exactly one message is
        // expected for "orders".
        api.sendMessage("127.0.0.1:10911", "broker", new Message("orders", null, new byte[0]),
                new SendMessageRequestHeader(), 1000, CommunicationMode.SYNC, null);
        assertEquals(1, MQClientAPIImpl.received("orders").size());
    }
}
