/*
 * Checks the 4.x producer mock. With the 4.x plugin flag set, the agent started and a producer
 * rule for topic "orders" pushed, a send made inside a span opened with a "X-PTS-Test" header of
 * "1" must return SEND_OK. The steps must run in this order: flag, then agent start, then config
 * push, then the send. Unlike the 3.x test, this one makes no normal-traffic send and counts no
 * delivered messages.
 */
package demo.rocketmq;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.AttachedAgent;
import org.apache.rocketmq.client.ClientConfig;
import org.apache.rocketmq.client.impl.CommunicationMode;
import org.apache.rocketmq.client.impl.MQClientAPIImpl;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.client.producer.SendStatus;
import org.apache.rocketmq.common.message.Message;
import org.apache.rocketmq.common.protocol.header.SendMessageRequestHeader;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.junit.Test;

import java.util.Collections;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;

/**
 * In a package of its own, as the agent weaves no class of its own packages. No broker runs here:
 * the send is driven through the client's own MQClientAPIImpl, which the mock answers before
 * anything goes out.
 */
public class RocketMQMockTest {
    private static final ServerTracer TRACER = TracerFactory.getServerTracer();

    @Test
    public void aSendOfTestTrafficReturnsTheMockedResult() throws Exception {
        // The flag is set before the agent starts. Its name differs from the 3.x test's flag.
        System.setProperty("pts.agent.rocket4.plugin.enabled", "true");
        AttachedAgent.start();
        // The third config holds a producer rule for topic "orders", the topic of the message sent
        // below.
        AttachedAgent.pushConfig("{}", "{}", "{\"rocketmqProducer\": [{\"topic\": \"orders\"}]}");
        MQClientAPIImpl api = new MQClientAPIImpl(new NettyClientConfig(), null, null, new ClientConfig());
        Span test = TRACER.serverReceived(TRACER.extractFromHeaders(Collections.singletonMap("X-PTS-Test", "1")),
                EmptyTracingHandler.getInstance());
        // This 4.x overload takes eight arguments. Its first seven have the types listed in the
        // 4.x pointcut's parameter matcher.
        SendResult result = api.sendMessage("127.0.0.1:10911", "broker", new Message("orders", "x".getBytes()),
                new SendMessageRequestHeader(), 1000, CommunicationMode.SYNC, null, null);
        // The span is closed before the assertion, so a failing check does not leave it open.
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        assertEquals(SendStatus.SEND_OK, result.getSendStatus());
    }
}
