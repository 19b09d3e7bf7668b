/*
 * Builds the two inputs a consumer mock request needs from a received message: its property map as
 * tracing headers, and a label made of the topic plus optional tags.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v3x.consumer;

import com.alibaba.rocketmq.common.message.MessageExt;

import java.util.Map;

public class ConsumerMockAdapter {

    public static Map<String, String> getTracingHeaders(MessageExt messageExt) {
        return messageExt.getProperties();
    }

    public static String getRpcApi(MessageExt messageExt) {
        StringBuilder rpcApi = new StringBuilder();
        rpcApi.append(messageExt.getTopic());

        // Tags are optional, so topic "orders" with tags "paid" gives "orders paid", while no tags
        // gives just "orders".
        if (messageExt.getTags() != null) {
            rpcApi.append(" ")
                    .append(messageExt.getTags());
        }

        return rpcApi.toString();
    }
}
