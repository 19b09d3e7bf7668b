/*
 * Feeds a batch of three records on topic orders, two normal and one test, to an anonymous batch
 * listener with the Kafka plugin enabled. It checks that the listener saw only the two normal
 * records and that a span was uploaded for the removed one.
 */
package demo.kafka;

import com.taobao.csp.ahas.AttachedAgent;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.Test;
import org.springframework.kafka.listener.BatchMessageListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * In a package of its own, as the agent weaves no class of its own packages. The batch is handed to
 * the listener as a listener container hands it on.
 */
public class BatchListenerSecurityTest {

    @Test
    public void aBatchListenerNeverSeesTestAndNormalRecordsMixed() throws Exception {
        // Set before the agent starts, because the plugin's matchIfMissing is false and it stays
        // off otherwise.
        System.setProperty("pts.agent.spring.kafka.plugin.enabled", "true");
        AttachedAgent.start();
        final List<String> seen = new ArrayList<String>();
        BatchMessageListener<String, String> listener = new BatchMessageListener<String, String>() {
            @Override
            public void onMessage(List<ConsumerRecord<String, String>> records) {
                for (ConsumerRecord<String, String> record : records) {
                    seen.add(record.value());
                }
            }
        };

        List<ConsumerRecord<String, String>> batch = new ArrayList<ConsumerRecord<String, String>>();
        batch.add(record("normal-1", "0"));
        batch.add(record("normal-2", "0"));
        batch.add(record("test", "1"));
        listener.onMessage(batch);

        // Two values means exactly one record, the one with X-PTS-Test "1", was taken out before
        // the listener ran.
        assertEquals(2, seen.size());
        // Every record carries X-PTS-Sampled true, so handleRemoveObject records a span named by
        // topic plus <removed>, here orders<removed>.
        assertNotNull(AttachedAgent.awaitSpan("orders<removed>"));
    }

    private static ConsumerRecord<String, String> record(String value, String test) {
        ConsumerRecord<String, String> record = new ConsumerRecord<String, String>("orders", 0, 0, null, value);
        record.headers().add("X-PTS-Sampled", "true".getBytes(StandardCharsets.UTF_8));
        record.headers().add("X-PTS-Test", test.getBytes(StandardCharsets.UTF_8));
        return record;
    }
}
