/*
 * Traces one message from producer to consumer without a broker. A SYNC sendMessage to an
 * unreachable address throws. The producer span, named from topic and tags, is then awaited and
 * must carry result code 500. The properties now in the request header are decoded into a received
 * message and passed to a listener. The consumer span must share the producer's trace id and name
 * the producer span as its parent. A second, mixed batch then checks that the listener sees only
 * the two normal messages.
 */
package demo.rocketmq;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.taobao.csp.ahas.AttachedAgent;
import org.apache.rocketmq.client.ClientConfig;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.client.impl.CommunicationMode;
import org.apache.rocketmq.client.impl.MQClientAPIImpl;
import org.apache.rocketmq.common.message.Message;
import org.apache.rocketmq.common.message.MessageAccessor;
import org.apache.rocketmq.common.message.MessageDecoder;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.common.protocol.header.SendMessageRequestHeader;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * In a package of its own, as the agent weaves no class of its own packages. No broker runs here:
 * the send goes through the client's own MQClientAPIImpl and fails for want of a broker, after the
 * agent has put the trace into the request header; the consumer gets the message as a broker
 * would hand it on, with the header's properties.
 */
public class RocketMQTracingTest {
    /**
     * Records the tags of each message that reaches the listener. It is shared by both parts of
     * the test, so it is cleared before the mixed batch.
     */
    private final List<String> seen = new ArrayList<String>();
    private final MessageListenerConcurrently listener = new MessageListenerConcurrently() {
        @Override
        public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> messages, ConsumeConcurrentlyContext context) {
            for (MessageExt message : messages) {
                seen.add(message.getTags());
            }
            return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
        }
    };

    @Test
    public void theConsumerJoinsTheProducersTraceAndNeverGetsAMixedBatch() throws Exception {
        System.setProperty("pts.agent.rocket4.plugin.enabled", "true");
        AttachedAgent.start();
        // The client API object is built directly; no producer object takes part in the send.
        MQClientAPIImpl api = new MQClientAPIImpl(new NettyClientConfig(), null, null, new ClientConfig());
        Message sent = new Message("orders", "sync", new byte[0]);
        sent.putUserProperty("order", "42");
        // the request header carries the message's properties, encoded as the client encodes them
        SendMessageRequestHeader header = new SendMessageRequestHeader();
        // The header starts with the message's own encoded properties.
        // ProducerTracingAdapter.injectIntoRequestHeader appends the trace entries after them,
        // adding a separator first if the last character is not one.
        header.setProperties(MessageDecoder.messageProperties2String(sent.getProperties()));
        try {
            // Port 1 on loopback gives a failing SYNC send. The exception comes from the call
            // itself, so fail() is reached only if the send returns.
            api.sendMessage("127.0.0.1:1", "broker", sent, header, 500, CommunicationMode.SYNC, null, null);
            fail();
        } catch (Exception noBroker) {
            // The name "orders sync" is topic, space, tags, as getRpcApi builds it.
            SpanUploadFeedback.TraceSpan producer = AttachedAgent.awaitSpan("orders sync");
            assertEquals("500", producer.getTagsMap().get("rpc.result.code"));

            MessageExt received = new MessageExt();
            received.setTopic("orders");
            // Decoding the header after injection checks that the tags and the user property
            // "order" survive the appended trace entries.
            MessageAccessor.setProperties(received, MessageDecoder.string2messageProperties(header.getProperties()));
            assertEquals("sync", received.getTags());
            assertEquals("42", received.getUserProperty("order"));
            List<MessageExt> batch = new ArrayList<MessageExt>();
            batch.add(received);
            listener.consumeMessage(batch, new ConsumeConcurrentlyContext(null));
            SpanUploadFeedback.TraceSpan consumer = AttachedAgent.awaitSpan("orders sync");
            // Same trace id and a parent id equal to the producer's span id show that the consumer
            // continued the producer's trace.
            assertEquals(producer.getTraceId(), consumer.getTraceId());
            assertEquals(producer.getSpanId(), consumer.getParentId());
        }

        // Each message from the helper is marked sampled. Two are flagged "0" and one is flagged
        // "1".
        List<MessageExt> mixed = new ArrayList<MessageExt>();
        mixed.add(message("normal-1", "0"));
        mixed.add(message("normal-2", "0"));
        mixed.add(message("test", "1"));
        seen.clear();
        listener.consumeMessage(mixed, new ConsumeConcurrentlyContext(null));
        // Only the two normal messages reach the listener's body; the message flagged "1" is kept
        // out of the batch.
        assertEquals(2, seen.size());
        assertNotNull(AttachedAgent.awaitSpan("orders test<removed>"));
    }

    /**
     * All messages share topic "orders"; tags and the X-PTS-Test flag vary per call.
     */
    private static MessageExt message(String tags, String test) {
        MessageExt message = new MessageExt();
        message.setTopic("orders");
        message.setTags(tags);
        message.putUserProperty("X-PTS-Sampled", "true");
        message.putUserProperty("X-PTS-Test", test);
        return message;
    }
}
