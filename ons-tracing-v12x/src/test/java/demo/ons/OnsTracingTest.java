/*
 * Drives producer and consumer tracing end to end through the agent. A sync and an async send run
 * under one root span, then the received messages are consumed, and the uploaded spans are looked
 * up by name. A batch mixing two normal messages with a test message is then consumed, checking
 * that the listener sees only the normal two while a removed span is reported for the third.
 */
package demo.ons;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.OnExceptionContext;
import com.aliyun.openservices.ons.api.SendCallback;
import com.aliyun.openservices.ons.api.SendResult;
import com.aliyun.openservices.ons.api.batch.BatchMessageListener;
import com.aliyun.openservices.ons.api.impl.rocketmq.ProducerImpl;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * In a package of its own, as the agent weaves no class of its own packages.
 */
public class OnsTracingTest {
    private static final ClientTracer TRACER = TracerFactory.getClientTracer();

    private final List<String> seen = new ArrayList<String>();
    private final BatchMessageListener listener = new BatchMessageListener() {
        @Override
        public Action consume(List<Message> messages, ConsumeContext context) {
            for (Message message : messages) {
                seen.add(message.getTag());
            }
            return Action.CommitMessage;
        }
    };

    @Test
    public void sendsAndConsumesInOneTraceAndNeverMixesABatch() throws Exception {
        System.setProperty("pts.agent.ons.plugin.enabled", "true");
        AttachedAgent.start();
        ProducerImpl producer = new ProducerImpl();
        // The root span makes both sends children of one trace. It is closed before consuming, so
        // the consumer span's parent must come from the message headers and not from the thread.
        Span root = TRACER.clientSend(EmptyTracingHandler.getInstance());
        producer.send(new Message("orders", "sync", new byte[0]));
        producer.sendAsync(new Message("orders", "async", new byte[0]), new SendCallback() {
            @Override
            public void onSuccess(SendResult sendResult) {
            }

            @Override
            public void onException(OnExceptionContext context) {
            }
        });
        TRACER.clientReceived(root, "200", EmptyTracingHandler.getInstance());
        // received gives the messages sent to the topic, sync first and then async, so the batch
        // span takes the first one's name: orders sync<batch>.
        listener.consume(new ArrayList<Message>(ProducerImpl.received("orders")), new ConsumeContext());

        SpanUploadFeedback.TraceSpan sync = AttachedAgent.awaitSpan("orders sync");
        SpanUploadFeedback.TraceSpan async = AttachedAgent.awaitSpan("orders async");
        // 200 shows that PTSSendCallback closed the async span on the send's onSuccess.
        assertEquals("200", async.getTagsMap().get("rpc.result.code"));
        // one span a send: the async send's span is a child of the root and its message carries it
        assertEquals(((SofaTracerSpan) root).getSofaTracerSpanContext().getSpanId(), async.getParentId());
        assertEquals(async.getSpanId(), ProducerImpl.received("orders").get(1).getUserProperties("X-PTS-SpanId"));
        SpanUploadFeedback.TraceSpan consumer = AttachedAgent.awaitSpan("orders sync<batch>");
        assertEquals(sync.getTraceId(), consumer.getTraceId());
        // The consumer span is a child of the sync send, because its headers come from the first
        // message of the batch.
        assertEquals(sync.getSpanId(), consumer.getParentId());

        List<Message> mixed = new ArrayList<Message>();
        mixed.add(message("normal-1", "0"));
        mixed.add(message("normal-2", "0"));
        mixed.add(message("test", "1"));
        seen.clear();
        listener.consume(mixed, new ConsumeContext());
        assertEquals(2, seen.size());
        // The removed message's span is named from getRpcApi with batch false, followed by
        // <removed>.
        assertNotNull(AttachedAgent.awaitSpan("orders test<removed>"));
    }

    private static Message message(String tag, String test) {
        Message message = new Message("orders", tag, new byte[0]);
        // With X-PTS-Sampled true, a removed message passes isSampled, so
        // BatchConsumeSecurityHandler records a span for it.
        message.putUserProperties("X-PTS-Sampled", "true");
        message.putUserProperties("X-PTS-Test", test);
        return message;
    }
}
