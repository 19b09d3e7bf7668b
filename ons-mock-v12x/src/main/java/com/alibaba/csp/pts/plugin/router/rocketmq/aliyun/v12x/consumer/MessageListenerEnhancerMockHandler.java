/*
 * Runs before a single-message listener's consume call for redirect-tagged traffic and looks up a
 * consumer mock rule by the message's topic. Without a rule the call goes on unchanged. With a
 * rule, the message is handed to the mock and the real listener is skipped, and the call returns
 * CommitMessage.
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

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class MessageListenerEnhancerMockHandler implements EnhancerHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageListenerEnhancerMockHandler.class);


    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) throws InterruptProcessException {
        // Only REDIRECT-tagged traffic is considered; everything else reaches the listener
        // untouched.
        if (!TracerFactory.getTracer().hasTestBag(TestBagEnum.REDIRECT)) {
            return;
        }
        // Argument 0 is the Message that the pointcut matches as the first consume parameter.
        Message message = (Message) event.getMethodArg(0);
        RocketMQConfigHolder configHolder = MockConfigManager.getRocketMQConfigHolder();
        RocketMQConsumerMockRule mockRule = configHolder.getConsumerMockRule(message.getTopic());
        // A topic without a rule falls through to the real listener, even under redirect traffic.
        if (mockRule == null) {
            return;
        }
        // a mocked message skips the real listener and is committed
        ConsumerMockAdapter.consumeMockQuietly(event, message, mockRule);
        // This is reached even when the mock failed, because consumeMockQuietly only logs errors,
        // so the message is committed either way.
        InterruptProcessException.throwReturnImmediately(Action.CommitMessage);
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {

    }
}
