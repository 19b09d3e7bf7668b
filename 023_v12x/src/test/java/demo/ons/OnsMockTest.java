package demo.ons;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.batch.BatchMessageListener;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;

/**
 * In a package of its own, as the agent weaves no class of its own packages.
 */
public class OnsMockTest {
    private static final ServerTracer TRACER = TracerFactory.getServerTracer();

    @Test
    public void listenersOfTestTrafficSeeOnlyTheUnmockedMessages() throws Exception {
        System.setProperty("pts.agent.ons.plugin.enabled", "true");
        AttachedAgent.start();
        AttachedAgent.pushConfig("{}", "{}", "{\"rocketmqConsumer\": [{\"topic\": \"orders\"}]}");
        final List<String> seen = new ArrayList<String>();
        BatchMessageListener batch = new BatchMessageListener() {
            @Override
            public Action consume(List<Message> messages, ConsumeContext context) {
                for (Message message : messages) {
                    seen.add(message.getTopic());
                }
                return Action.ReconsumeLater;
            }
        };
        MessageListener single = new MessageListener() {
            @Override
            public Action consume(Message message, ConsumeContext context) {
                seen.add("single " + message.getTopic());
                return Action.ReconsumeLater;
            }
        };

        Span test = TRACER.serverReceived(TRACER.extractFromHeaders(Collections.singletonMap("X-PTS-Test", "1")),
                EmptyTracingHandler.getInstance());
        batch.consume(new ArrayList<Message>(Arrays.asList(new Message("orders", "paid", new byte[0]),
                new Message("stock", null, new byte[0]))), new ConsumeContext());
        assertEquals(Action.CommitMessage, single.consume(new Message("orders", null, new byte[0]), new ConsumeContext()));
        TRACER.serverSend(test, "200", EmptyTracingHandler.getInstance());
        assertEquals(Collections.singletonList("stock"), seen);
    }
}
