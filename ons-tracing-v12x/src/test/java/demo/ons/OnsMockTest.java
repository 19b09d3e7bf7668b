/*
 * Checks that, under a consumer mock rule for topic mocked, test-traffic messages of that topic
 * never reach a listener, while normal messages and other topics still do. The test starts the
 * agent with the ONS plugin on and pushes a mock config. It then calls a batch listener and a
 * single listener directly and compares the strings they recorded.
 */
package demo.ons;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.batch.BatchMessageListener;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The consumer mocks of the ONS plugin, with the tracing plugin beside them: a message is test
 * traffic only through its X-PTS-Test property. In a package of its own, as the agent weaves no
 * class of its own packages.
 */
public class OnsMockTest {

    @Test
    public void listenersOfTestTrafficSeeOnlyTheUnmockedMessages() throws Exception {
        System.setProperty("pts.agent.ons.plugin.enabled", "true");
        AttachedAgent.start();
        // The third JSON string holds a rocketmqConsumer rule for topic mocked, in the key shape
        // MockConfigManager reads.
        AttachedAgent.pushConfig("{}", "{}", "{\"rocketmqConsumer\": [{\"topic\": \"mocked\"}]}");
        final List<String> seen = new ArrayList<String>();
        BatchMessageListener batch = new BatchMessageListener() {
            @Override
            public Action consume(List<Message> messages, ConsumeContext context) {
                for (Message message : messages) {
                    seen.add(message.getTopic() + " " + message.getUserProperties("X-PTS-Test"));
                }
                return Action.ReconsumeLater;
            }
        };
        MessageListener single = new MessageListener() {
            @Override
            public Action consume(Message message, ConsumeContext context) {
                seen.add("single " + message.getTopic() + " " + message.getUserProperties("X-PTS-Test"));
                return Action.ReconsumeLater;
            }
        };

        // Only the stock message reaches the batch listener, so seen gains "stock 1" and the
        // mocked test message is dropped.
        batch.consume(new ArrayList<Message>(Arrays.asList(message("mocked", "1"), message("stock", "1"))),
                new ConsumeContext());
        // The mocked test message never reaches the listener, and the call returns CommitMessage
        // although the listener itself would return ReconsumeLater.
        assertEquals(Action.CommitMessage, single.consume(message("mocked", "1"), new ConsumeContext()));
        // With X-PTS-Test set to 0 the message is normal, so the real listener runs and its
        // ReconsumeLater comes back.
        assertEquals(Action.ReconsumeLater, single.consume(message("mocked", "0"), new ConsumeContext()));
        assertEquals(Arrays.asList("stock 1", "single mocked 0"), seen);
    }

    private static Message message(String topic, String test) {
        Message message = new Message(topic, null, new byte[0]);
        message.putUserProperties("X-PTS-Test", test);
        return message;
    }
}
