/*
 * Sends through MQClientAPIImpl under a root span and then feeds the sent message to a listener.
 * The uploaded spans must show the producer and the consumer in one trace as parent and child, and
 * the async send must be closed with 200 by its callback. A second batch mixes normal and test
 * messages. It checks that the test message is kept from the listener but still yields a span.
 * seen collects the tags of every message the listener receives.
 */
package demo.rocketmq3;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import com.alibaba.rocketmq.client.impl.CommunicationMode;
import com.alibaba.rocketmq.client.impl.MQClientAPIImpl;
import com.alibaba.rocketmq.client.producer.SendCallback;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.alibaba.rocketmq.common.protocol.header.SendMessageRequestHeader;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * In a package of its own, as the agent weaves no class of its own packages.
 */
public class RocketMQ3TracingTest {
    private static final ClientTracer TRACER = TracerFactory.getClientTracer();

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
    public void sendsAndConsumesInOneTraceAndNeverMixesABatch() throws Exception {
        System.setProperty("pts.agent.rocket3.plugin.enabled", "true");
        AttachedAgent.start();
        MQClientAPIImpl api = new MQClientAPIImpl();
        // The root is opened first so that both send spans are created under it.
        Span root = TRACER.clientSend(EmptyTracingHandler.getInstance());
        // The arguments sit where the send handler reads them: message third, header fourth, mode
        // sixth, callback seventh.
        api.sendMessage("broker:10911", "broker", new Message("orders", "sync", new byte[0]),
                new SendMessageRequestHeader(), 1000, CommunicationMode.SYNC, null);
        // The handler wraps this callback, so the async span ends when the callback runs, not when
        // sendMessage returns.
        api.sendMessage("broker:10911", "broker", new Message("orders", "async", new byte[0]),
                new SendMessageRequestHeader(), 1000, CommunicationMode.ASYNC, new SendCallback() {
                    @Override
                    public void onSuccess(SendResult sendResult) {
                    }

                    @Override
                    public void onException(Throwable e) {
                    }
                });
        TRACER.clientReceived(root, "200", EmptyTracingHandler.getInstance());
        // Only the first received message is consumed, and the assertions below treat it as the
        // sync one, so its consumer span pairs with the sync producer span.
        listener.consumeMessage(new ArrayList<MessageExt>(MQClientAPIImpl.received("orders").subList(0, 1)),
                new ConsumeConcurrentlyContext());

        assertEquals("200", AttachedAgent.awaitSpan("orders async").getTagsMap().get("rpc.result.code"));
        // the producer's and the consumer's span of one message share its api
        SpanUploadFeedback.TraceSpan sync = AttachedAgent.awaitSpan("orders sync");
        SpanUploadFeedback.TraceSpan consumer = AttachedAgent.awaitSpan("orders sync");
        // The two awaits can return the producer and consumer spans in either order, so they are
        // swapped when the first one is the server span.
        if ("server".equals(sync.getType())) {
            SpanUploadFeedback.TraceSpan first = sync;
            sync = consumer;
            consumer = first;
        }
        assertEquals("server", consumer.getType());
        assertEquals(sync.getTraceId(), consumer.getTraceId());
        // The consumer's parent is the producer span because the send injected its trace context
        // into the request header.
        assertEquals(sync.getSpanId(), consumer.getParentId());

        List<MessageExt> mixed = new ArrayList<MessageExt>();
        mixed.add(message("normal-1", "0"));
        mixed.add(message("normal-2", "0"));
        // Flag "1" marks this message as test traffic, so the listener should see only the two
        // normal ones.
        mixed.add(message("test", "1"));
        seen.clear();
        listener.consumeMessage(mixed, new ConsumeConcurrentlyContext());
        assertEquals(2, seen.size());
        assertNotNull(AttachedAgent.awaitSpan("orders<removed>"));
    }

    private static MessageExt message(String tags, String test) {
        MessageExt message = new MessageExt();
        message.setTopic("orders");
        message.setTags(tags);
        // Every message from this helper is sampled, which a span for a removed message requires.
        message.putUserProperty("X-PTS-Sampled", "true");
        message.putUserProperty("X-PTS-Test", test);
        return message;
    }
}
