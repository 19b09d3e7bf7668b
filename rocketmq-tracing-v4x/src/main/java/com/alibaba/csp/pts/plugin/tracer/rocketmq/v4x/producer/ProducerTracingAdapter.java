package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.producer;

import java.util.Map;

import org.apache.rocketmq.common.message.Message;
import org.apache.rocketmq.common.message.MessageDecoder;
import org.apache.rocketmq.common.protocol.header.SendMessageRequestHeader;

public class ProducerTracingAdapter {

    public static String getRpcApi(Message message) {
        StringBuilder sb = new StringBuilder();
        sb.append(message.getTopic());
        if (message.getTags() != null) {
            sb.append(" ").append(message.getTags());
        }
        return sb.toString();
    }

    public static void injectIntoRequestHeader(SendMessageRequestHeader header, Map<String, String> carrierMap) {
        if (carrierMap == null || carrierMap.isEmpty()) {
            return;
        }

        StringBuilder builder;
        if (header.getProperties() == null) {
            builder = new StringBuilder();
        } else {
            builder = new StringBuilder(header.getProperties());
            // 4.9 clients encode the properties without the trailing separator
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) != MessageDecoder.PROPERTY_SEPARATOR) {
                builder.append(MessageDecoder.PROPERTY_SEPARATOR);
            }
        }

        // RocketMQ property encoding: name \u0001 value \u0002
        for (Map.Entry<String, String> entry : carrierMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            builder.append(entry.getKey());
            builder.append(MessageDecoder.NAME_VALUE_SEPARATOR);
            builder.append(entry.getValue());
            builder.append(MessageDecoder.PROPERTY_SEPARATOR);
        }
        header.setProperties(builder.toString());
    }
}
