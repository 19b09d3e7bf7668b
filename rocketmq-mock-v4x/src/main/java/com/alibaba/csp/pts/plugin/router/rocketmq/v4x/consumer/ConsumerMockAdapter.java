/*
 * Turns a consumed RocketMQ message into mock request inputs: its properties serve as tracing
 * headers, and its topic plus any tags form the API name.
 */
package com.alibaba.csp.pts.plugin.router.rocketmq.v4x.consumer;

import java.util.Map;

import org.apache.rocketmq.common.message.MessageExt;

public class ConsumerMockAdapter {
    public static Map<String, String> getTracingHeaders(MessageExt messageExt) {
        return messageExt.getProperties();
    }

    /**
     * Appends a space and the tags only when tags are present. For example, topic orders with tag
     * paid gives "orders paid", and with no tag gives "orders".
     */
    public static String getRpcApi(MessageExt messageExt) {
        StringBuilder sb = new StringBuilder();
        sb.append(messageExt.getTopic());
        if (messageExt.getTags() != null) {
            sb.append(" ").append(messageExt.getTags());
        }

        return sb.toString();
    }

}
