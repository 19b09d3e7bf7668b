package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.producer;

import java.util.Map;

import com.alibaba.rocketmq.common.message.Message;
import com.alibaba.rocketmq.common.protocol.header.SendMessageRequestHeader;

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
        }

        // RocketMQ property encoding: name \u0001 value \u0002
        for (Map.Entry<String, String> entry : carrierMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            builder.append(entry.getKey());
            builder.append((char) 1);
            builder.append(entry.getValue());
            builder.append((char) 2);
        }
        header.setProperties(builder.toString());
    }
}
