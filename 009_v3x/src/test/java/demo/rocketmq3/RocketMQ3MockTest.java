package demo.rocketmq3;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import com.alibaba.rocketmq.client.impl.CommunicationMode;
import com.alibaba.rocketmq.client.impl.MQClientAPIImpl;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.protocol.header.SendMessageRequestHeader;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
        System.setProperty("pts.agent.rocket3.plugin.enabled", "true");
        AttachedAgent.start();
        AttachedAgent.pushConfig("{}", "{}",
                "{\"rocketmqProducer\": [{\"topic\": \"orders\"}], \"rocketmqConsumer\": [{\"topic\": \"orders\"}]}");
        final List<String> seen = new ArrayList<String>();
        MessageListenerConcurrently listener = new MessageListenerConcurrently() {
            @Override
            public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> messages, ConsumeConcurrentlyContext context) {
                for (MessageExt message : messages) {
                    seen.add(message.getTopic());
                }
                return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
            }
        };
        MQClientAPIImpl api = new MQClientAPIImpl();

        Span test = TRACER.serverReceived(TRACER.extractFromHeaders(Collections.singletonMap("X-PTS-Test", "1")),
                EmptyTracingHandler.getInstance());
        assertEquals(SendStatus.SEND_OK, api.sendMessage("127.0.0.1:10911", "broker", new Message("orders", null,
                new byte[0]), new SendMessageRequestHeader(), 1000, CommunicationMode.SYNC, null).getSendStatus());
        listener.consumeMessage(Arrays.asList(message("orders"), message("stock")), new ConsumeConcurrentlyContext());
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        assertTrue("the mocked send reached no broker", MQClientAPIImpl.received("orders").isEmpty());
        assertEquals(Collections.singletonList("stock"), seen);

        api.sendMessage("127.0.0.1:10911", "broker", new Message("orders", null, new byte[0]),
                new SendMessageRequestHeader(), 1000, CommunicationMode.SYNC, null);
        assertEquals(1, MQClientAPIImpl.received("orders").size());
    }

    private static MessageExt message(String topic) {
        MessageExt message = new MessageExt();
        message.setTopic(topic);
        return message;
    }
}
