/*
 * Intercepts a consumer listener's batch of received messages during redirect-tagged traffic. It
 * mocks each message whose topic has a consumer mock rule and leaves the rest for the real
 * listener. beforeAdvice does all the work: it checks the tracer for the REDIRECT test bag and
 * splits the batch by a rule lookup. It sends each ruled message through consumeMockQuietly, then
 * either ends the call with a success status or replaces the first argument with the leftover
 * list. accept takes every event, and the after and throw hooks do nothing.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.consumer;

import com.alibaba.csp.pts.config.manager.MockConfigManager;
import com.alibaba.csp.pts.config.manager.holder.RocketMQConfigHolder;
import com.alibaba.csp.pts.model.config.mock.rule.RocketMQConsumerMockRule;
import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.mock.MockProviderFactory;
import com.alibaba.csp.pts.plugin.common.mock.MockResponseEmptyHandler;
import com.alibaba.csp.pts.plugin.common.mock.provider.MockProvider;
import com.alibaba.csp.pts.plugin.common.mock.provider.ServerMockRequest;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeOrderlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.MessageListenerOrderly;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class MessageListenerEnhancerMockHandler implements EnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageListenerEnhancerMockHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void beforeAdvice(InvokeEvent event) throws InterruptProcessException {
        // Without the REDIRECT test bag on the current trace the call proceeds untouched, so
        // ordinary traffic never reaches the rule lookup.
        if (!TracerFactory.getTracer().hasTestBag(TestBagEnum.REDIRECT)) {
            return;
        }

        Object[] methodArgs = event.getMethodArgs();
        // The first argument of consumeMessage is taken as the message list for both listener
        // types the pointcut matches.
        List<MessageExt> msgs = (List<MessageExt>) methodArgs[0];

        // Sized to the batch, because in the worst case every message has no rule and ends up
        // here.
        List<MessageExt> unhandledMessages = new ArrayList<MessageExt>(msgs.size());

        RocketMQConfigHolder configHolder = MockConfigManager.getRocketMQConfigHolder();

        for (MessageExt messageExt : msgs) {
            // Rules are looked up per message by topic, so one batch can mix mocked and real
            // topics.
            RocketMQConsumerMockRule rule = configHolder.getConsumerMockRule(messageExt.getTopic());
            if (rule == null) {
                unhandledMessages.add(messageExt);
                continue;
            }

            // A mocked message is never handed to the real listener, even when its mock throws,
            // because that failure is only logged.
            consumeMockQuietly(event, messageExt, rule);
        }

        // When nothing is left, the real listener is skipped and a success status is returned. An
        // empty incoming batch also takes this path. Otherwise the listener gets only the leftover
        // messages. For example, 3 messages with 1 rule-less topic become a list of 1.
        if (unhandledMessages.isEmpty()) {
            // An orderly listener answers with its own status type.
            InterruptProcessException.throwReturnImmediately(event.getTarget() instanceof MessageListenerOrderly
                    ? ConsumeOrderlyStatus.SUCCESS : ConsumeConcurrentlyStatus.CONSUME_SUCCESS);
        } else {
            // A new list replaces the argument, and msgs itself is not modified here.
            event.setMethodArg(0, unhandledMessages);
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object result) {
        // do nothing
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable e) {
        // do nothing
    }

    /**
     * Builds a server-side mock request from the message's properties and topic-plus-tags label
     * and runs it through the provider chosen for the rule, with MockResponseEmptyHandler as the
     * response handler. Any exception is caught and logged, so one failing message does not stop
     * the loop over the rest of the batch.
     */
    private void consumeMockQuietly(InvokeEvent event, MessageExt messageExt, RocketMQConsumerMockRule rule) {
        try {
            MockProvider mockProvider = MockProviderFactory.getInstance().get(rule);

            Map<String, String> tracingHeaders = ConsumerMockAdapter.getTracingHeaders(messageExt);
            String rpcApi = ConsumerMockAdapter.getRpcApi(messageExt);

            ServerMockRequest serverMockRequest = new ServerMockRequest(event,
                    RpcTypes.ROCKET_MQ_CONSUMER,
                    rpcApi, rule, tracingHeaders);

            mockProvider.mock(serverMockRequest, MockResponseEmptyHandler.INSTANCE);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
}
