/*
 * Mocks outgoing sends whose topic has a producer mock rule. createRequest finds the rule for the
 * message's topic and builds a client mock request. The nested response handler then fakes a
 * successful SendResult, notifies any callback, and ends the intercepted call early.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v4x.producer;

import com.alibaba.csp.pts.config.manager.MockConfigManager;
import com.alibaba.csp.pts.config.manager.holder.RocketMQConfigHolder;
import com.alibaba.csp.pts.model.config.mock.rule.RocketMQProducerMockRule;
import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.mock.EnhancerMockHandler;
import com.alibaba.csp.pts.plugin.common.mock.MockResponseHandler;
import com.alibaba.csp.pts.plugin.common.mock.provider.ClientMockRequest;
import com.alibaba.csp.pts.plugin.common.mock.provider.MockRequest;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import org.apache.rocketmq.client.impl.CommunicationMode;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.client.producer.SendStatus;
import org.apache.rocketmq.common.message.Message;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class MQClientAPIImplEnhancerMockHandler extends EnhancerMockHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(MQClientAPIImplEnhancerMockHandler.class);

    /**
     * Supplies the send-specific response handler to the base class.
     */
    public MQClientAPIImplEnhancerMockHandler() {
        super(null, new RocketMQMockResponseHandler());
    }

    /**
     * Returns null when the message's topic has no producer rule; otherwise it returns a request
     * tied to that rule.
     */
    @Override
    protected ClientMockRequest createRequest(InvokeEvent invokeEvent) {

        // the third argument is the message being sent
        Message message = (Message) invokeEvent.getMethodArg(2);

        RocketMQConfigHolder rocketMQConfigHolder = MockConfigManager.getRocketMQConfigHolder();
        RocketMQProducerMockRule mockRule = rocketMQConfigHolder.getProducerMockRule(message.getTopic());

        if (mockRule == null) {
            return null;
        }

        return new ClientMockRequest(invokeEvent,
                RpcTypes.ROCKET_MQ_PRODUCER,
                getRpcApi(mockRule), mockRule);
    }

    /**
     * Uses only the rule's topic. Unlike the consumer side, no tags are appended, so topic orders
     * gives "orders".
     */
    protected String getRpcApi(RocketMQProducerMockRule rule) {
        StringBuilder sb = new StringBuilder();
        sb.append(rule.getTopic());

        return sb.toString();
    }

    /**
     * Ends a mocked send with a fabricated SEND_OK result instead of contacting the broker.
     */
    static class RocketMQMockResponseHandler implements MockResponseHandler {

        @Override
        public void returnImmediately(MockRequest request, Object responseObject) throws InterruptProcessException {

            SendResult sendResult = new SendResult();
            sendResult.setSendStatus(SendStatus.SEND_OK);
            // The two ids come from separate clock reads, so they can differ by a millisecond.
            sendResult.setMsgId("pts_mocked_" + System.currentTimeMillis());
            sendResult.setTransactionId("pts_mocked_" + System.currentTimeMillis());

            // Argument 6 is the send callback; it receives the same result before the call
            // returns.
            SendCallback sendCallback = (SendCallback) request.getInvokeEvent()
                    .getMethodArg(6);

            if (sendCallback != null) {
                sendCallback.onSuccess(sendResult);
            }

            // Argument 5 selects how the result is delivered.
            CommunicationMode communicationMode = (CommunicationMode) request.getInvokeEvent()
                    .getMethodArg(5);

            // Only a SYNC send returns the result directly. Calling equals on the constant also
            // handles a null mode, which falls to the null return.
            if (CommunicationMode.SYNC.equals(communicationMode)) {
                InterruptProcessException.throwReturnImmediately(sendResult);
            } else {
                // non-sync sends return null; any callback has already received the result
                InterruptProcessException.throwReturnImmediately(null);
            }
        }

        /**
         * Rethrows the mock's configured error as if the send itself had failed.
         */
        @Override
        public void throwImmediately(MockRequest request, Throwable throwable) throws InterruptProcessException {
            InterruptProcessException.throwThrowsImmediately(throwable);
        }
    }
}
