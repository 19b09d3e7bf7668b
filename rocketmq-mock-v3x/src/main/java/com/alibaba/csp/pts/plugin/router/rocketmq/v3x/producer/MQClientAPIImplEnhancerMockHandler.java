/*
 * Mocks outgoing sends for topics that have a producer mock rule. The base EnhancerMockHandler
 * obtains requests from createRequest, which returns null when the message's topic has no rule.
 * Otherwise the request carries the rule and uses the topic as its API label. The nested response
 * handler fakes a successful send result, passes it to any callback and ends the intercepted call
 * early.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.producer;

import com.alibaba.csp.pts.config.manager.MockConfigManager;
import com.alibaba.csp.pts.config.manager.holder.RocketMQConfigHolder;
import com.alibaba.csp.pts.model.config.mock.rule.RocketMQProducerMockRule;
import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.mock.EnhancerMockHandler;
import com.alibaba.csp.pts.plugin.common.mock.MockResponseHandler;
import com.alibaba.csp.pts.plugin.common.mock.provider.ClientMockRequest;
import com.alibaba.csp.pts.plugin.common.mock.provider.MockRequest;
import com.alibaba.rocketmq.client.impl.CommunicationMode;
import com.alibaba.rocketmq.client.producer.SendCallback;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;
import com.alibaba.rocketmq.common.message.Message;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class MQClientAPIImplEnhancerMockHandler extends EnhancerMockHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MQClientAPIImplEnhancerMockHandler.class);

    public MQClientAPIImplEnhancerMockHandler() {
        // The second argument installs the response handler defined below.
        super(null, new RocketMQMockResponseHandler());
    }

    @Override
    protected ClientMockRequest createRequest(InvokeEvent event) {
        // The message is read from argument index 2, and the response handler reads indexes 5 and
        // 6, so all three depend on the intercepted method's parameter order.
        Message msg = (Message) event.getMethodArg(2);

        RocketMQConfigHolder configHolder = MockConfigManager.getRocketMQConfigHolder();
        RocketMQProducerMockRule rule = configHolder.getProducerMockRule(msg.getTopic());

        if (rule == null) {
            return null;
        }

        return new ClientMockRequest(event, RpcTypes.ROCKET_MQ_PRODUCER, getRpcApi(rule), rule);
    }

    /**
     * The label is the rule's topic alone, unlike the consumer side, which appends the message
     * tags.
     */
    protected String getRpcApi(RocketMQProducerMockRule rule) {
        StringBuilder sb = new StringBuilder();
        sb.append(rule.getTopic());
        return sb.toString();

    }

    static class RocketMQMockResponseHandler implements MockResponseHandler {
        @Override
        public void returnImmediately(MockRequest request, Object mockResponse) throws InterruptProcessException {
            SendResult sendResult = new SendResult();
            sendResult.setSendStatus(SendStatus.SEND_OK);
            // Each id is the prefix plus the current time in milliseconds, read separately for
            // each call.
            sendResult.setMsgId("pts_mocked_" + System.currentTimeMillis());
            sendResult.setTransactionId("pts_mocked_" + System.currentTimeMillis());

            // A callback at index 6 receives the success result before the call is interrupted.
            SendCallback sendCallback = (SendCallback) request.getInvokeEvent().getMethodArg(6);
            if (sendCallback != null) {
                // 回调方式调用
                sendCallback.onSuccess(sendResult);
            }

            CommunicationMode communicationMode = (CommunicationMode) request.getInvokeEvent().getMethodArg(5);
            // Only a SYNC send gets the fake result as its return value; any other mode, including
            // a null mode where equals is false, returns null.
            if (CommunicationMode.SYNC.equals(communicationMode)) {
                InterruptProcessException.throwReturnImmediately(sendResult);
            } else {
                // sendCallback 已经在上面进行了回调，这里统一用null
                InterruptProcessException.throwReturnImmediately(null);
            }
        }

        @Override
        public void throwImmediately(MockRequest request, Throwable throwable) throws InterruptProcessException {
            // A mocked failure reaches the caller as the given throwable instead of a result.
            InterruptProcessException.throwThrowsImmediately(throwable);
        }
    }
}
