package demo.rocketmq;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.taobao.csp.ahas.AttachedAgent;
import org.apache.rocketmq.client.ClientConfig;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.ConsumeOrderlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeOrderlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.client.consumer.listener.MessageListenerOrderly;
import org.apache.rocketmq.client.impl.CommunicationMode;
import org.apache.rocketmq.client.impl.MQClientAPIImpl;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.client.producer.SendStatus;
import org.apache.rocketmq.common.message.Message;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.common.protocol.header.SendMessageRequestHeader;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;

/**
 * In a package of its own, as the agent weaves no class of its own packages. No broker runs here: the send is driven through the client's own MQClientAPIImpl, which the
 * mock answers before anything goes out, and the listeners are called as a consumer calls them.
 */
public class RocketMQMockTest {
    private static final ServerTracer TRACER = TracerFactory.getServerTracer();

    @BeforeClass
    public static void pushMockRules() throws Exception {
        System.setProperty("pts.agent.rocket4.plugin.enabled", "true");
        AttachedAgent.start();
        AttachedAgent.pushConfig("{}", "{}",
                "{\"rocketmqProducer\": [{\"topic\": \"orders\"}], \"rocketmqConsumer\": [{\"topic\": \"orders\"}]}");
    }

    @Test
    public void aSendOfTestTrafficReturnsTheMockedResult() throws Exception {
        MQClientAPIImpl api = new MQClientAPIImpl(new NettyClientConfig(), null, null, new ClientConfig());
        Span test = startTestTraffic();
        SendResult result = api.sendMessage("127.0.0.1:10911", "broker", new Message("orders", "x".getBytes()),
                new SendMessageRequestHeader(), 1000, CommunicationMode.SYNC, null, null);
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        assertEquals(SendStatus.SEND_OK, result.getSendStatus());
    }

    @Test
    public void listenersOfTestTrafficSeeOnlyTheUnmockedMessages() throws Exception {
        final List<String> seen = new ArrayList<String>();
        MessageListenerConcurrently concurrently = new MessageListenerConcurrently() {
            @Override
            public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> messages, ConsumeConcurrentlyContext context) {
                for (MessageExt message : messages) {
                    seen.add(message.getTopic());
                }
                return ConsumeConcurrentlyStatus.RECONSUME_LATER;
            }
        };
        MessageListenerOrderly orderly = new MessageListenerOrderly() {
            @Override
            public ConsumeOrderlyStatus consumeMessage(List<MessageExt> messages, ConsumeOrderlyContext context) {
                return ConsumeOrderlyStatus.SUSPEND_CURRENT_QUEUE_A_MOMENT;
            }
        };

        Span test = startTestTraffic();
        concurrently.consumeMessage(new ArrayList<MessageExt>(Arrays.asList(message("orders"), message("stock"))),
                new ConsumeConcurrentlyContext(null));
        assertEquals("a fully mocked batch skips the listener", ConsumeOrderlyStatus.SUCCESS,
                orderly.consumeMessage(new ArrayList<MessageExt>(Collections.singletonList(message("orders"))),
                        new ConsumeOrderlyContext(null)));
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        assertEquals(Collections.singletonList("stock"), seen);
    }

    private static MessageExt message(String topic) {
        MessageExt message = new MessageExt();
        message.setTopic(topic);
        return message;
    }

    private static Span startTestTraffic() {
        return TRACER.serverReceived(TRACER.extractFromHeaders(Collections.singletonMap("X-PTS-Test", "1")),
                EmptyTracingHandler.getInstance());
    }
}
