/*
 * Filters each consumed batch before the listener sees it. Messages whose topic has a consumer
 * mock rule are handed to a mock provider and removed from the batch. If nothing is left, the
 * listener body is skipped. Nothing happens unless the current trace carries the REDIRECT test
 * bag.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v4x.consumer;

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
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.ConsumeOrderlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerOrderly;
import org.apache.rocketmq.common.message.MessageExt;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class MessageListenerEnhancerMockHandler implements EnhancerHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(MessageListenerEnhancerMockHandler.class);

    /**
     * Every matched call reaches beforeAdvice; filtering happens there instead.
     */
    @Override
    public boolean accept(InvokeEvent invokeEvent) {
        return true;
    }

    /**
     * Runs before consumeMessage and may replace its first argument or end the call early.
     */
    @Override
    public void beforeAdvice(InvokeEvent invokeEvent) throws InterruptProcessException {
        // Calls outside a redirect-tagged trace pass through untouched.
        if (!TracerFactory.getTracer().hasTestBag(TestBagEnum.REDIRECT)) {
            return;
        }

        Object[] methodArgs = invokeEvent.getMethodArgs();
        // Both listener types take the message list as their first argument.
        List<MessageExt> msgs = (List<MessageExt>) methodArgs[0];

        // Collects the messages that still go to the real listener.
        List<MessageExt> msgExts = new ArrayList<MessageExt>(msgs.size());

        RocketMQConfigHolder rocketMQConfigHolder = MockConfigManager.getRocketMQConfigHolder();

        for (MessageExt messageExt : msgs) {
            // Rules are looked up per message, so one batch can mix mocked and real topics.
            RocketMQConsumerMockRule mockRule = rocketMQConfigHolder.getConsumerMockRule(messageExt.getTopic());
            if (mockRule == null) {
                msgExts.add(messageExt);
                continue;
            }

            // A mocked message is never added to msgExts. For example, in a batch of three where
            // two topics have rules, the listener receives one message; if all three match, it
            // receives none.
            consumeMockQuietly(invokeEvent, messageExt, mockRule);
        }

        // When every message was mocked, or the batch was empty, the listener body is skipped and
        // a success status is returned. Otherwise the listener sees only the unmocked messages.
        if (msgExts.isEmpty()) {
            // An orderly listener answers with its own status type.
            InterruptProcessException.throwReturnImmediately(invokeEvent.getTarget() instanceof MessageListenerOrderly
                    ? ConsumeOrderlyStatus.SUCCESS : ConsumeConcurrentlyStatus.CONSUME_SUCCESS);
        } else {
            invokeEvent.setMethodArg(0, msgExts);
        }
    }

    /**
     * Builds a server-side mock request from the message's headers and API name, then passes it to
     * the provider chosen for the rule. Any exception is only logged, so a failed mock still
     * leaves the message out of the batch.
     */
    private void consumeMockQuietly(InvokeEvent invokeEvent, MessageExt messageExt, RocketMQConsumerMockRule mockRule) {
        try {
            MockProvider mockProvider = MockProviderFactory.getInstance().get(mockRule);

            Map<String, String> tracingHeaders = ConsumerMockAdapter.getTracingHeaders(messageExt);
            String rpcApi = ConsumerMockAdapter.getRpcApi(messageExt);

            ServerMockRequest request = new ServerMockRequest(invokeEvent,
                    RpcTypes.ROCKET_MQ_CONSUMER,
                    rpcApi, mockRule, tracingHeaders);

            // The empty response handler is passed because a consumer has no reply to send back.
            mockProvider.mock(request, MockResponseEmptyHandler.INSTANCE);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Nothing is needed after the call or on failure, since all work happens before it.
     */
    @Override
    public void afterAdvice(InvokeEvent invokeEvent, Object o) {
    }

    @Override
    public void throwAdvice(InvokeEvent invokeEvent, Throwable throwable) {
    }
}
