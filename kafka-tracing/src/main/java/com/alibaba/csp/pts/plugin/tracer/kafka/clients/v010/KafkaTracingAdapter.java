package com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010;

import java.util.Collections;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class KafkaTracingAdapter {
    /**
     * The topic name is passed through unchanged as the RPC API name for both producer and
     * consumer spans.
     */
    public static String getRpcApi(String topic) {
        return topic;
    }

    /**
     * No tracing headers are read from the record; always returns an empty map.
     */
    public static Map<String, String> getTracingHeaders(ConsumerRecord record) {
        return Collections.emptyMap();
    }
}
