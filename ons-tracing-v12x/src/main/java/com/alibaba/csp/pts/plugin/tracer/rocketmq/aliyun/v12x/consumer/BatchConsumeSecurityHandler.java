/*
 * Decides whether a consumed cloud message belongs to redirected test traffic, and records a
 * tracing span for messages that are removed rather than consumed. getTestBag reads the message's
 * user properties. handleRemoveObject rebuilds the upstream trace context from the message
 * headers, opens a consumer span and closes it at once. These spans carry this class's name as
 * their creator, and canClose accepts only that creator. A single shared INSTANCE serves all
 * callers.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.aliyun.v12x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.util.DataMixSecurityHandler;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;
import com.aliyun.openservices.ons.api.Message;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;
import java.util.Properties;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class BatchConsumeSecurityHandler implements DataMixSecurityHandler<Message>, TracingHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(BatchConsumeSecurityHandler.class);
    public static final BatchConsumeSecurityHandler INSTANCE = new BatchConsumeSecurityHandler();

    @Override
    public TestBagEnum getTestBag(Message message) {
        // A null message, or one with no user properties, has no test marker, so it is treated as
        // normal traffic.
        if (message == null) {
            return TestBagEnum.NORMAL;
        }

        Properties properties = message.getUserProperties();
        if (properties == null || properties.isEmpty()) {
            return TestBagEnum.NORMAL;
        }

        // Only the value stored under the test header key decides the bag; any value that
        // isRedirect rejects, including an absent one, gives NORMAL.
        if (TestBagEnum.isRedirect(message.getUserProperties(PtsHeaderFormatter.TEST))) {
            return TestBagEnum.REDIRECT;
        } else {
            return TestBagEnum.NORMAL;
        }
    }

    @Override
    public void handleRemoveObject(InvokeEvent event, Message removeObject) {
        // Any failure while tracing is caught and logged at debug level, so the removal itself is
        // not disturbed.
        try {
            // Messages that are not sampled get no span at all.
            if (!ConsumerTracingAdapter.isSampled(removeObject)) {
                return;
            }

            ServerTracer serverTracer = TracerFactory.getServerTracer();

            Map<String, String> traceIdMap = ConsumerTracingAdapter.getTracingHeaders(removeObject);
            SpanContext spanContext = serverTracer.extractFromHeaders(traceIdMap);
            Span span = serverTracer.serverReceived(spanContext, this);
            // The "<removed>" suffix marks these spans in the recorded API name; the false flag is
            // passed unchanged to getRpcApi.
            StringBuilder rpcApi = new StringBuilder(ConsumerTracingAdapter.getRpcApi(removeObject, false));
            rpcApi.append("<removed>");
            serverTracer.setRpcApi(span, RpcTypes.ROCKET_MQ_CONSUMER, rpcApi.toString());
            serverTracer.setClientApp(span, traceIdMap);
            serverTracer.setPointcut(span, event.getPointcut());

            // Receive and send happen back to back, so the span records the removal as a single
            // point, always with status 200.
            serverTracer.serverSend(span, "200", this);
        } catch (Exception e) {
            LOGGER.debug(e.getMessage(), e);
        }
    }

    /**
     * Closing is allowed only when the creator string equals this class's fully qualified name.
     */
    public boolean canClose(Span span, String creator) {
        return StringUtils.equals(creator, this.getClass().getName());
    }
}
