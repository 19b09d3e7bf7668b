/*
 * Holds the helpers shared by batch consumer tracing. They name a span's API from topic and tag,
 * map listener return statuses to an error text, test the sampled header, pick which messages in a
 * batch to trace and join message ids. In a batch, one message, preferably a sampled one, gets the
 * main span. Every other sampled message gets its own short span whose API name carries the main
 * span's trace id, which ties the separate traces together.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.ConsumeOrderlyStatus;
import org.apache.rocketmq.common.message.MessageExt;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class ConsumerTracingAdapter {

    private final static Logger LOGGER = LoggerFactory.getLogger(ConsumerTracingAdapter.class);

    /**
     * Produces "topic" or "topic tags": topic "orders" with tag "paid" gives "orders paid", and a
     * null tag adds nothing.
     */
    public static String getRpcApi(MessageExt message) {
        StringBuilder rpcApi = new StringBuilder();
        rpcApi.append(message.getTopic());
        if (message.getTags() != null) {
            rpcApi.append(" ").append(message.getTags());
        }
        return rpcApi.toString();
    }

    public static String getRpcApi(MessageExt message, int total) {

        StringBuilder rpcApi = new StringBuilder();
        rpcApi.append(message.getTopic());

        if (message.getTags() != null) {
            rpcApi.append(" ").append(message.getTags());
        }

        // Only totals above one get the suffix: a total of 3 gives "orders paid<batch>", while a
        // total of 1 leaves "orders paid".
        if (total > 1) {
            rpcApi.append("<batch>");
        }
        return rpcApi.toString();
    }

    /**
     * Returns the status name for the two retry statuses, concurrent RECONSUME_LATER and orderly
     * SUSPEND_CURRENT_QUEUE_A_MOMENT. Any other value, null included, yields null, which callers
     * treat as success.
     */
    public static String getErrorMessage(Object returnValue) {
        if (ConsumeConcurrentlyStatus.RECONSUME_LATER.equals(returnValue)) {
            return returnValue.toString();
        }

        if (ConsumeOrderlyStatus.SUSPEND_CURRENT_QUEUE_A_MOMENT.equals(returnValue)) {
            return returnValue.toString();
        }

        return null;
    }

    public static boolean isSampled(MessageExt message) {

        if (message == null || message.getProperties() == null) {
            return false;
        } else {
            String value = message.getProperty(PtsHeaderFormatter.SAMPLED);
            // "TRUE" and "1" count as sampled; a missing header, "false" or "0" do not.
            if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static void createTransientSpans(List<MessageExt> allMessages, MessageExt sampled, SofaTracerSpan reference) {
        try {
            // The whole loop sits in one try block, so an exception on one message stops spans for
            // the rest of the list and is only logged at debug level.
            for (MessageExt message : allMessages) {
                // 已经建立关联的消息不需要再创建
                if (message.equals(sampled)) {
                    // The comparison uses MessageExt.equals, which skips the message that already
                    // carries the main span.
                    continue;
                }
                createTransientSpan(message, reference);
            }
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        }

    }

    /**
     * 把和当前消息没有关联，但在同一批次中的消息也加入到链路中
     */
    private static void createTransientSpan(MessageExt message, SofaTracerSpan currentSpan) {
        ServerTracer tracer = TracerFactory.getServerTracer();

        // 这里要做一些清理防止上下文被污染
        SofaTraceContextHolder.getSofaTraceContext().clear();

        try {

            SpanContext spanContext = tracer.extractFromHeaders(message.getProperties());
            Span span = tracer.serverReceived(spanContext, EmptyTracingHandler.getInstance());

            StringBuilder rpcApi = new StringBuilder(ConsumerTracingAdapter.getRpcApi(message));
            // Builds a name such as "orders paid<trace id of the main span>", so this message's
            // own trace points to the batch trace it was consumed in.
            rpcApi.append("<");
            rpcApi.append(currentSpan.getSofaTracerSpanContext().getTraceId());
            rpcApi.append(">");
            tracer.setRpcApi(span, RpcTypes.ROCKET_MQ_CONSUMER, rpcApi.toString());
            tracer.setClientApp(span, message.getProperties());
            // The pointcut is copied from the main span's tag, because this method does not
            // receive the invoke event.
            tracer.setPointcut(span, tracer.getTag(currentSpan, SpanTags.POINTCUT));
            tracer.serverSend(span, "200", EmptyTracingHandler.getInstance());
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        }

    }

    public static List<MessageExt> getSampledMessages(List<MessageExt> messages) {
        // Null, empty and single-element lists are returned as the same list object, without
        // filtering.
        if (messages == null || messages.isEmpty() || messages.size() == 1) {
            return messages;
        } else {
            List<MessageExt> sampledList = new ArrayList<MessageExt>(messages.size());
            for (MessageExt message : messages) {
                if (isSampled(message)) {
                    sampledList.add(message);
                }
            }
            // When no message is sampled, the first message stands in, so a non-empty input never
            // gives an empty result. For example, [m1, m2] with neither sampled gives [m1], while
            // [m1 unsampled, m2 sampled, m3 sampled] gives [m2, m3].
            if (sampledList.isEmpty()) {
                sampledList.add(messages.get(0));
            }
            return sampledList;
        }
    }

    public static String getMessageIds(List<MessageExt> messages) {

        if (messages == null || messages.isEmpty()) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (MessageExt messageExt : messages) {
                stringBuilder.append(messageExt.getMsgId()).append(",");
            }
            // Drops the trailing comma: ids "A" and "B" build "A,B," and return "A,B".
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
    }

}
