/*
 * Helpers for tracing RabbitMQ message consumption. One keeps only the message headers the current
 * tracer treats as tracing headers, turning their values into strings. The other builds an API
 * label from the consumer's queue name.
 */
package com.alibaba.csp.pts.plugin.tracer.rabbit.amqp.v4x.consumer;

import com.alibaba.csp.pts.tracer.TracerFactory;
import com.rabbitmq.client.Envelope;
import com.taobao.csp.ahas.service.bridge.aop.field.PTSFieldAccessor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pts.shade.org.apache.commons.lang3.StringUtils;

public class ConsumerTracingAdapter {

    protected static Map<String, String> getTracingHeaders(Map<String, Object> headers) {
        if (headers == null || headers.isEmpty()) {
            // The returned empty map cannot be modified, so callers must not add entries to it.
            return Collections.emptyMap();
        }
        Map<String, String> tracingHeaders = new HashMap<String, String>(5);
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            if (TracerFactory.getTracer().isTracingHeader(entry.getKey())) {
                // String.valueOf turns a null header value into the text "null" instead of
                // failing.
                tracingHeaders.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return tracingHeaders;
    }

    protected static String getRpcApi(Object consumer, Envelope envelope) {
        StringBuilder builder = new StringBuilder();
        // Queue name taken from the consumer's String field; falls back to exchange and routing key
        String queue = (String) PTSFieldAccessor.getFieldValue(consumer, String.class);
        if (StringUtils.isEmpty(queue)) {
            // The label starts with a space, e.g. exchange "ex" and routing key "rk" give " ex
            // rk".
            builder.append(" ").append(envelope.getExchange()).append(" ").append(envelope.getRoutingKey());
        } else {
            builder.append(queue);
        }
        return builder.toString();
    }
}
