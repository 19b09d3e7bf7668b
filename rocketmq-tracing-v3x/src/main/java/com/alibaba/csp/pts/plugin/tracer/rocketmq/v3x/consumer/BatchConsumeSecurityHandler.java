/*
 * Classifies consumed RocketMQ messages as normal or redirected test traffic by reading their
 * properties. It also records a short, already closed consumer span for a sampled message passed
 * to handleRemoveObject. The single shared INSTANCE is the policy given to the
 * DataMixSecurityChecker in MessageListenerEnhancerTracingHandler.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.util.DataMixSecurityHandler;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;
import com.alibaba.rocketmq.common.message.MessageExt;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class BatchConsumeSecurityHandler implements DataMixSecurityHandler<MessageExt>, TracingHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(BatchConsumeSecurityHandler.class);

    public static final BatchConsumeSecurityHandler INSTANCE = new BatchConsumeSecurityHandler();

    @Override
    public TestBagEnum getTestBag(MessageExt msg) {
        if (msg == null) {
            return TestBagEnum.NORMAL;
        }
        Map<String, String> tracingHeaders = msg.getProperties();
        if (tracingHeaders == null || tracingHeaders.isEmpty()) {
            return TestBagEnum.NORMAL;
        }
        String ptsTestValue = tracingHeaders.get(PtsHeaderFormatter.TEST);
        if (TestBagEnum.isRedirect(ptsTestValue)) {
            return TestBagEnum.REDIRECT;
        }
        return TestBagEnum.NORMAL;
    }

    @Override
    public void handleRemoveObject(InvokeEvent event, MessageExt msg) {
        try {
            // Unsampled messages leave no span, and the whole body is wrapped so that a tracing
            // failure is only logged at debug level and never reaches the consumer.
            if (!ConsumerTracingAdapter.isSampled(msg)) {
                return;
            }
            ServerTracer tracer = TracerFactory.getServerTracer();
            Map<String, String> tracingHeaders = msg.getProperties();
            SpanContext parentSpanContext = tracer.extractFromHeaders(tracingHeaders);
            Span span = tracer.serverReceived(parentSpanContext, this);
            StringBuilder rpcApi = new StringBuilder(msg.getTopic());
            // The span is opened and closed right here with code 200, and its api is the topic
            // followed by <removed> with no tags, e.g. topic T gives T<removed>.
            rpcApi.append("<removed>");
            tracer.setRpcApi(span, RpcTypes.ROCKET_MQ_CONSUMER, rpcApi.toString());
            tracer.setClientApp(span, tracingHeaders);
            tracer.setPointcut(span, event.getPointcut());
            tracer.serverSend(span, "200", this);
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        }
    }

    @Override
    public boolean canClose(Span span, String callerClass) {
        // True only when callerClass is exactly this class's fully qualified name; a null or any
        // other name gives false.
        return StringUtils.equals(callerClass, this.getClass().getName());
    }
}
