/*
 * Static helpers that the consumeMessage advice uses to build span data for a RocketMQ batch: api
 * strings, error text from the listener status, sampling checks, the choice of representative
 * message and the comma-joined id list. createTransientSpans gives each extra sampled message its
 * own closed span, tied by name to the main span's trace id. The helpers keep no state, and span
 * creation failures are only logged at debug level.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import com.alibaba.rocketmq.client.consumer.listener.ConsumeOrderlyStatus;
import com.alibaba.rocketmq.common.message.MessageExt;

import java.util.ArrayList;
import java.util.List;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class ConsumerTracingAdapter {

    private final static Logger LOGGER = LoggerFactory.getLogger(ConsumerTracingAdapter.class);

    /**
     * 生成RpcApi
     *
     * @param message
     * @return
     */
    public static String getRpcApi(MessageExt message) {
        // The result is the topic, then a space and the tags when tags are not null, e.g. T A, or
        // just T with null tags.
        StringBuilder builder = new StringBuilder();
        builder.append(message.getTopic());
        if (message.getTags() != null) {
            builder.append(" ").append(message.getTags());
        }
        return builder.toString();
    }

    /**
     * 生成RpcApi
     *
     * @param message
     * @param batchMode
     * @return
     */
    public static String getRpcApi(MessageExt message, boolean batchMode) {
        StringBuilder builder = new StringBuilder();
        builder.append(message.getTopic());
        if (message.getTags() != null) {
            builder.append(" ").append(message.getTags());
        }
        // Batch mode appends <batch> after the topic and tags, e.g. T A<batch>.
        if (batchMode) {
            builder.append("<batch>");
        }
        return builder.toString();
    }

    /**
     * 获取异常信息
     *
     * @param returnValue
     * @return
     */
    public static String getErrorMessage(Object returnValue) {
        // Only the retry status of a concurrent listener and the suspend status of an orderly one
        // count as errors and give the status name; success, null and any other value give null,
        // which afterAdvice reads as 200.
        if (ConsumeConcurrentlyStatus.RECONSUME_LATER.equals(returnValue)) {
            return returnValue.toString();
        }
        if (ConsumeOrderlyStatus.SUSPEND_CURRENT_QUEUE_A_MOMENT.equals(returnValue)) {
            return returnValue.toString();
        }
        return null;
    }

    public static boolean isSampled(MessageExt msg) {
        if (msg == null || msg.getProperties() == null) {
            return false;
        }
        String value = msg.getProperty(PtsHeaderFormatter.SAMPLED);
        // The sampled property must be true in any letter case or exactly 1; a missing property or
        // any other value means not sampled.
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        return false;
    }

    public static void createTransientSpans(List<MessageExt> msgs, MessageExt currentMessage, SofaTracerSpan serverSpan) {
        try {
            for (MessageExt msg : msgs) {
                // The representative message already owns the main server span, so it is skipped
                // here.
                if (msg.equals(currentMessage)) {
                    continue;
                }
                createTransientSpan(msg, serverSpan);
            }
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        }
    }

    private static void createTransientSpan(MessageExt msg, SofaTracerSpan serverSpan) {
        ServerTracer tracer = TracerFactory.getServerTracer();
        // The thread's trace context is cleared before every transient span, which is why
        // beforeAdvice pushes its server span only after this loop.
        SofaTraceContextHolder.getSofaTraceContext().clear();
        try {
            SpanContext parentSpanContext = tracer.extractFromHeaders(msg.getProperties());
            Span span = tracer.serverReceived(parentSpanContext, EmptyTracingHandler.getInstance());
            StringBuilder rpcApi = new StringBuilder(ConsumerTracingAdapter.getRpcApi(msg));
            // The api ends with the main span's trace id in angle brackets, e.g. T A<abc>, and the
            // pointcut tag is copied from that main span.
            rpcApi.append("<").append(serverSpan.getSofaTracerSpanContext().getTraceId()).append(">");
            tracer.setRpcApi(span, RpcTypes.ROCKET_MQ_CONSUMER, rpcApi.toString());
            tracer.setClientApp(span, msg.getProperties());
            tracer.setPointcut(span, tracer.getTag(serverSpan, SpanTags.POINTCUT));
            tracer.serverSend(span, "200", EmptyTracingHandler.getInstance());
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        }
    }

    /**
     * 获取被采样的消息
     *
     * @param msgs
     * @return
     */
    public static List<MessageExt> getSampledMessages(List<MessageExt> msgs) {
        if (msgs == null || msgs.isEmpty() || msgs.size() == 1) {
            // Null, empty and single-message lists are returned as given rather than copied, so a
            // lone unsampled message still serves as representative.
            return msgs;
        }
        List<MessageExt> subList = new ArrayList<MessageExt>(msgs.size());
        for (MessageExt msg : msgs) {
            if (isSampled(msg)) {
                subList.add(msg);
            }
        }

        // 如果没有采样的消息，选取第一条消息作为默认的消息展示处理
        if (subList.isEmpty()) {
            // With no sampled message the first one stands in, so for two or more inputs the
            // result is never empty.
            subList.add(msgs.get(0));
        }
        return subList;
    }

    /**
     * 获取消息ID结合
     *
     * @param msgs
     * @return
     */
    public static String getMessageIds(List<MessageExt> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (MessageExt msg : msgs) {
            sb.append(msg.getMsgId()).append(",");
        }
        // Each id is followed by a comma and the last comma is cut off, e.g. a,b, becomes a,b.
        return sb.substring(0, sb.length() - 1);
    }
}
