/*
 * Holds helpers shared by the single and batch mock handlers that turn one consumed message into a
 * mock request. consumeMockQuietly looks up the provider for the rule and collects the message's
 * tracing headers and its topic-plus-tag API name. It then builds a ServerMockRequest tagged as a
 * RocketMQ consumer call and runs the mock with the empty-response handler. Any exception is
 * logged and swallowed, so callers go on as if the mock had succeeded.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.aliyun.v12x.consumer;

import com.alibaba.csp.pts.model.config.mock.rule.RocketMQConsumerMockRule;
import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.mock.MockProviderFactory;
import com.alibaba.csp.pts.plugin.common.mock.MockResponseEmptyHandler;
import com.alibaba.csp.pts.plugin.common.mock.provider.MockProvider;
import com.alibaba.csp.pts.plugin.common.mock.provider.ServerMockRequest;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.Tracer;
import com.aliyun.openservices.ons.api.Message;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class ConsumerMockAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConsumerMockAdapter.class);

    public static Map<String, String> getTracingHeaders(Message message) {
        Properties properties = message.getUserProperties();
        // A message without user properties yields an empty, immutable map rather than null.
        if (properties == null) {
            return Collections.emptyMap();
        }
        Map<String, String> headers = new HashMap<>(properties.size());
        Tracer tracer = TracerFactory.getTracer();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Entries with a null key or value are skipped instead of being stored as the text
            // null.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            String key = String.valueOf(entry.getKey());
            // Only keys that the tracer recognises as tracing headers are copied, so business
            // properties never reach the mock request.
            if (tracer.isTracingHeader(key)) {
                headers.put(key, String.valueOf(entry.getValue()));
            }
        }
        return headers;
    }

    public static String getRpcApi(Message message) {
        StringBuilder builder = new StringBuilder();
        builder.append(message.getTopic());
        // Example: topic orders with tag paid gives "orders paid"; with no tag the result is just
        // "orders".
        if (null != message.getTag()) {
            builder.append(" ").append(message.getTag());
        }
        return builder.toString();
    }

    public static void consumeMockQuietly(InvokeEvent event, Message message, RocketMQConsumerMockRule mockRule) {
        try {
            MockProvider mockProvider = MockProviderFactory.getInstance().get(mockRule);
            Map<String, String> tracingHeaders = getTracingHeaders(message);
            String rpcApi = getRpcApi(message);
            ServerMockRequest request = new ServerMockRequest(event, RpcTypes.ROCKET_MQ_CONSUMER, rpcApi, mockRule, tracingHeaders);
            mockProvider.mock(request, MockResponseEmptyHandler.INSTANCE);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
}
