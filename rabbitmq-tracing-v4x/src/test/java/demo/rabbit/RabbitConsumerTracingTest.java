/*
 * Attaches the agent with the RabbitMQ plugin on and makes a publisher span to get trace headers.
 * It then calls handleDelivery directly on two consumers and checks the spans the agent records.
 * The first span joins the publisher's trace and is named by the consumer's queue field; the
 * second is named by exchange and routing key.
 */
package demo.rabbit;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * In a package of its own, as the agent weaves no class of its own packages. The delivery is
 * handed to the consumer as a channel hands it on.
 */
public class RabbitConsumerTracingTest {

    static class OrdersConsumer extends DefaultConsumer {
        /**
         * This String field gives the api the span is awaited by, "orders".
         */
        private final String queue = "orders";

        OrdersConsumer() {
            // A null channel is enough, since handleDelivery does nothing with it.
            super(null);
        }

        @Override
        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
        }
    }

    @Test
    public void aDeliveryJoinsThePublishersTrace() throws Exception {
        // Set before start, because the plugin stays off when the property is missing.
        System.setProperty("pts.agent.rabbitmq.plugin.enabled", "true");
        AttachedAgent.start();
        ClientTracer tracer = TracerFactory.getClientTracer();
        Span publisher = tracer.clientSend(EmptyTracingHandler.getInstance());
        // Copied into a Map of objects because BasicProperties headers take Object values.
        Map<String, Object> headers = new HashMap<String, Object>(tracer.injectIntoHeaders(publisher.context()));
        // The publisher span is closed before the delivery, as for a message sent earlier.
        tracer.clientReceived(publisher, "200", EmptyTracingHandler.getInstance());

        new OrdersConsumer().handleDelivery("tag", new Envelope(1, false, "shop", "order.created"),
                new AMQP.BasicProperties.Builder().headers(headers).build(), new byte[0]);

        SpanUploadFeedback.TraceSpan span = AttachedAgent.awaitSpan("orders");
        assertEquals(headers.get("X-PTS-TraceId"), span.getTraceId());
        // The publisher's span id becomes the parent of the consumer span.
        assertEquals(headers.get("X-PTS-SpanId"), span.getParentId());
        assertEquals("200", span.getTagsMap().get("rpc.result.code"));

        // a consumer without a String field of its own is named by the exchange and routing key
        DefaultConsumer anonymous = new DefaultConsumer(null) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
            }
        };
        // handleConsumeOk gives the anonymous consumer its tag before the delivery.
        anonymous.handleConsumeOk("amq.ctag-1");
        anonymous.handleDelivery("amq.ctag-1", new Envelope(2, false, "shop", "order.paid"),
                new AMQP.BasicProperties.Builder().build(), new byte[0]);
        // The expected api starts with a space, then the exchange "shop" and the routing key
        // "order.paid".
        assertNotNull(AttachedAgent.awaitSpan(" shop order.paid"));
    }
}
