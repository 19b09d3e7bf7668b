package com.alibaba.csp.pts.plugin.tracer.spring.kafka.v10x;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.header.Header;

/**
 * What the batch tracing reads from a record's headers.
 */
public class KafkaTracingAdapter {

    /**
     * Sampled means the last "X-PTS-Sampled" header is "true" in any case, or "1".
     */
    public static boolean isSampled(ConsumerRecord<?, ?> record) {
        Header header = record.headers().lastHeader(PtsHeaderFormatter.SAMPLED);
        String value = header == null || header.value() == null ? null : new String(header.value(), StandardCharsets.UTF_8);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * The headers the trace travels in, the last of each name.
     */
    public static Map<String, String> getTracingHeaders(ConsumerRecord<?, ?> record) {
        Map<String, String> headers = new HashMap<String, String>();
        for (Header header : record.headers()) {
            if (header.value() != null && TracerFactory.getTracer().isTracingHeader(header.key())) {
                headers.put(header.key(), new String(header.value(), StandardCharsets.UTF_8));
            }
        }
        return headers;
    }
}
