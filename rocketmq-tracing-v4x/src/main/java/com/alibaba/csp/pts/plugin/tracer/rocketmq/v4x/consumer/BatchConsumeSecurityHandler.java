/*
 * Decides, per consumed message, whether it carries the redirect test flag, and records a tracing
 * span for messages dropped from a batch. getTestBag reads the test header from the message
 * properties and answers REDIRECT or NORMAL. handleRemoveObject builds a short server span whose
 * API name ends in "<removed>", so a dropped message still shows up in its own trace. The class
 * also owns the spans it opens: it passes itself as the creator, and canClose accepts only that
 * creator.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.util.DataMixSecurityHandler;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import org.apache.rocketmq.common.message.MessageExt;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * 批量消费消息过程中，安全的方式获取消息的流量标记，以及处理被删除的消息
 */
public class BatchConsumeSecurityHandler implements DataMixSecurityHandler<MessageExt>, TracingHandler {
    private static Logger LOGGER = LoggerFactory.getLogger(BatchConsumeSecurityHandler.class);

    /**
     * 这里可以共用一个实例
     */
    public static final BatchConsumeSecurityHandler INSTANCE = new BatchConsumeSecurityHandler();

    @Override
    public TestBagEnum getTestBag(MessageExt data) {

        // A null message, absent or empty properties, or any flag value that isRedirect rejects
        // all fall back to NORMAL, so only an explicit header yields REDIRECT.
        if (data == null) {
            return TestBagEnum.NORMAL;
        }
        Map<String, String> properties = data.getProperties();
        if (properties == null || properties.isEmpty()) {
            return TestBagEnum.NORMAL;
        }

        String testFlag = properties.get(PtsHeaderFormatter.TEST);
        if (TestBagEnum.isRedirect(testFlag)) {
            return TestBagEnum.REDIRECT;
        }

        return TestBagEnum.NORMAL;
    }

    @Override
    public void handleRemoveObject(InvokeEvent invokeEvent, MessageExt removeObject) {

        try {
            // Unsampled removed messages produce no span at all; the message counts as sampled
            // only when its SAMPLED header is "true" in any case or "1".
            if (!ConsumerTracingAdapter.isSampled(removeObject)) {
                return;
            }
            ServerTracer tracer = TracerFactory.getServerTracer();
            Map<String, String> properties = removeObject.getProperties();

            SpanContext spanContext = tracer.extractFromHeaders(properties);
            Span span = tracer.serverReceived(spanContext, this);
            // 这里命名一个特殊标记
            StringBuilder rpcApi = new StringBuilder(ConsumerTracingAdapter.getRpcApi(removeObject));
            // For topic "orders" with tag "paid" the API name becomes "orders paid<removed>".
            rpcApi.append("<removed>");
            tracer.setRpcApi(span, RpcTypes.ROCKET_MQ_CONSUMER, rpcApi.toString());
            tracer.setClientApp(span, properties);
            tracer.setPointcut(span, invokeEvent.getPointcut());
            // The span is opened and closed in the same call with status "200".
            tracer.serverSend(span, "200", this);
        } catch (Exception e) {
            // Any failure while tracing is only logged at debug level, so removal handling never
            // throws into the consumer.
            LOGGER.debug(e.getMessage(), e);
        }
    }

    @Override
    public boolean canClose(Span span, String creator) {
        // Requires an exact match on this class's fully qualified name; a null creator returns
        // false.
        return StringUtils.equals(creator, this.getClass().getName());
    }
}
