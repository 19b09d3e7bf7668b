/*
 * Calls a concurrent and an orderly listener directly after the agent starts with a consumer
 * config naming topic "mocked", and checks that a test-flagged message on that topic never reaches
 * listener code while every other message does. The concurrent listener logs what it received into
 * seen. The orderly listener itself would return a suspend status, so getting SUCCESS back shows
 * its body was skipped.
 */
package demo.rocketmq3;

import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeOrderlyContext;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeOrderlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerOrderly;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The consumer mock of the RocketMQ 3 plugin, with the tracing plugin beside it: a message is test
 * traffic only through its X-PTS-Test property. In a package of its own, as the agent weaves no
 * class of its own packages.
 */
public class RocketMQ3ConsumerMockTest {

    @Test
    public void listenersOfTestTrafficSeeOnlyTheUnmockedMessages() throws Exception {
        // Set before start, since the plugin is enabled only when this property is present.
        System.setProperty("pts.agent.rocket3.plugin.enabled", "true");
        AttachedAgent.start();
        // The third document lists "mocked" as a consumer topic to mock.
        AttachedAgent.pushConfig("{}", "{}", "{\"rocketmqConsumer\": [{\"topic\": \"mocked\"}]}");
        final List<String> seen = new ArrayList<String>();
        MessageListenerConcurrently concurrently = new MessageListenerConcurrently() {
            @Override
            public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> messages, ConsumeConcurrentlyContext context) {
                for (MessageExt message : messages) {
                    seen.add(message.getTopic() + " " + message.getProperty("X-PTS-Test"));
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

        // Each batch is copied into an ArrayList because messages get removed from it, and a list
        // from Arrays.asList cannot shrink. Here "mocked 1" is dropped and "stock 1" is kept.
        concurrently.consumeMessage(new ArrayList<MessageExt>(Arrays.asList(message("mocked", "1"), message("stock", "1"))),
                new ConsumeConcurrentlyContext());
        // Flag "0" is not test traffic, so this message reaches the listener even though its topic
        // is mocked.
        concurrently.consumeMessage(new ArrayList<MessageExt>(Collections.singletonList(message("mocked", "0"))),
                new ConsumeConcurrentlyContext());
        assertEquals(Arrays.asList("stock 1", "mocked 0"), seen);

        assertEquals("a fully mocked batch skips the listener", ConsumeOrderlyStatus.SUCCESS, orderly.consumeMessage(
                new ArrayList<MessageExt>(Collections.singletonList(message("mocked", "1"))), new ConsumeOrderlyContext()));
    }

    /**
     * The flag is stored as a user property, which is where the check reads X-PTS-Test.
     */
    private static MessageExt message(String topic, String test) {
        MessageExt message = new MessageExt();
        message.setTopic(topic);
        message.putUserProperty("X-PTS-Test", test);
        return message;
    }
}
