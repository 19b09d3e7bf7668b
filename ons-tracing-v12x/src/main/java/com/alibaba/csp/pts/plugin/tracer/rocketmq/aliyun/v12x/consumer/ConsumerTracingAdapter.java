package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.consumer;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.Tracer;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;
import com.aliyun.openservices.ons.api.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * What the consumer tracing reads from an ONS message.
 */
public class ConsumerTracingAdapter {

    /**
     * Sampled means the "X-PTS-Sampled" user property is "true" in any case, or "1".
     */
    public static boolean isSampled(Message message) {
        String value = message.getUserProperties(PtsHeaderFormatter.SAMPLED);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * The user properties the trace travels in.
     */
    public static Map<String, String> getTracingHeaders(Message message) {
        Map<String, String> headers = new HashMap<String, String>();
        Tracer tracer = TracerFactory.getTracer();
        for (String name : message.getUserProperties().stringPropertyNames()) {
            if (tracer.isTracingHeader(name)) {
                headers.put(name, message.getUserProperties(name));
            }
        }
        return headers;
    }

    /**
     * The topic, then a space and the tag when present, and "<batch>" for a span of several
     * messages, such as "orders paid<batch>".
     */
    public static String getRpcApi(Message message, boolean batch) {
        StringBuilder api = new StringBuilder(message.getTopic());
        if (message.getTag() != null) {
            api.append(' ').append(message.getTag());
        }
        return batch ? api.append("<batch>").toString() : api.toString();
    }
}
