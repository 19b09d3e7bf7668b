/*
 * Drives the Kafka client's MockProducer and MockConsumer with the agent attached and expects one
 * producer span and one consumer span, both named after the topic. The send and the poll each
 * handle a single record on the topic orders.
 */
package demo.kafka;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.taobao.csp.ahas.AttachedAgent;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.MockConsumer;
import org.apache.kafka.clients.consumer.OffsetResetStrategy;
import org.apache.kafka.clients.producer.MockProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * With the client library's own in-memory producer and consumer, which implement the Producer and
 * Consumer interfaces as KafkaProducer and KafkaConsumer do; no broker runs here.
 */
public class KafkaClientsTracingTest {

    @Test
    public void sendsAndPolledRecordsGetSpans() throws Exception {
        // Set before the agent starts, so the Kafka plugin's property is already present when
        // plugins load.
        System.setProperty("pts.agent.kafka10.plugin.enabled", "true");
        AttachedAgent.start();
        // With autoComplete set to true, each send completes at once, so get() returns without a
        // broker.
        MockProducer<String, String> producer = new MockProducer<String, String>(true, new StringSerializer(),
                new StringSerializer());
        producer.send(new ProducerRecord<String, String>("orders", "order-1")).get();
        MockConsumer<String, String> consumer = new MockConsumer<String, String>(OffsetResetStrategy.EARLIEST);
        TopicPartition partition = new TopicPartition("orders", 0);
        consumer.assign(Collections.singletonList(partition));
        // MockConsumer needs beginning offsets for an assigned partition before poll can apply the
        // EARLIEST reset.
        consumer.updateBeginningOffsets(Collections.singletonMap(partition, 0L));
        consumer.addRecord(new ConsumerRecord<String, String>("orders", 0, 0, null, "order-1"));
        assertEquals(1, consumer.poll(Duration.ofSeconds(1)).count());

        SpanUploadFeedback.TraceSpan first = AttachedAgent.awaitSpan("orders");
        SpanUploadFeedback.TraceSpan second = AttachedAgent.awaitSpan("orders");
        // The two spans may upload in either order, so the types are put client first before
        // comparing.
        assertEquals("one producer and one consumer span", "client server",
                "client".equals(first.getType()) ? first.getType() + " " + second.getType()
                        : second.getType() + " " + first.getType());
    }
}
