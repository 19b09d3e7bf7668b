/*
 * Runs before a batch listener's consume call for redirect-tagged traffic and splits the batch by
 * topic. Messages whose topic has a consumer mock rule go to the mock, and the rest stay for the
 * real listener. If nothing is left, the call is cut short with CommitMessage. Otherwise the list
 * argument is swapped for the unmocked messages.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.aliyun.v12x.consumer;

import com.alibaba.csp.pts.config.manager.MockConfigManager;
import com.alibaba.csp.pts.config.manager.holder.RocketMQConfigHolder;
import com.alibaba.csp.pts.model.config.mock.rule.RocketMQConsumerMockRule;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Message;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import java.util.ArrayList;
import java.util.List;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class BatchMessageListenerEnhancerMockHandler implements EnhancerHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(BatchMessageListenerEnhancerMockHandler.class);

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) throws InterruptProcessException {
        // Traffic without the REDIRECT test bag passes through untouched, so ordinary messages
        // never meet the mock rules.
        if (!TracerFactory.getTracer().hasTestBag(TestBagEnum.REDIRECT)) {
            return;
        }
        // Argument 0 is the List that the pointcut matches as the first consume parameter; it is
        // read but never modified, and a new list is built instead.
        List<Message> messages = (List<Message>) event.getMethodArg(0);
        List<Message> newMessages = new ArrayList<>(messages.size());
        RocketMQConfigHolder configHolder = MockConfigManager.getRocketMQConfigHolder();
        // messages with a mock rule are consumed by the mock; the rest go on to the real listener
        for (Message message : messages) {
            RocketMQConsumerMockRule mockRule = configHolder.getConsumerMockRule(message.getTopic());
            if (mockRule == null) {
                newMessages.add(message);
                continue;
            }
            // Mock failures are only logged inside consumeMockQuietly, so one failing message
            // cannot stop the loop, and it is still left out of the batch.
            ConsumerMockAdapter.consumeMockQuietly(event, message, mockRule);
        }
        // Example: in a batch of three where two topics have rules, the listener runs with one
        // message. With all three mocked, or with an empty batch, the listener never runs and
        // CommitMessage is returned.
        if (newMessages.isEmpty()) {
            InterruptProcessException.throwReturnImmediately(Action.CommitMessage);
        } else {
            event.setMethodArg(0, newMessages);
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
