/*
 * Classifies Kafka consumer records as redirect or normal traffic from a test header, and records
 * a tracing span for a sampled record passed to handleRemoveObject. The span joins the trace
 * carried in the record's headers and is closed in the same call.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.kafka.v10x.consumer;

import com.alibaba.csp.pts.model.constants.RpcTypes;
import com.alibaba.csp.pts.plugin.common.util.DataMixSecurityHandler;
import com.alibaba.csp.pts.plugin.tracer.spring.kafka.v10x.KafkaTracingAdapter;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;
import com.alibaba.csp.pts.tracer.plugin.sofa.extend.PtsHeaderFormatter;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.header.Header;

import pts.shade.io.opentracing.Span;
import pts.shade.io.opentracing.SpanContext;
import pts.shade.org.apache.commons.lang3.ArrayUtils;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class BatchConsumeSecurityHandler implements DataMixSecurityHandler<ConsumerRecord>, TracingHandler {
  private static Logger LOGGER = LoggerFactory.getLogger(BatchConsumeSecurityHandler.class);

  /**
   * Shared instance. canClose compares against the class name, so any instance would accept the
   * same spans.
   */
  public static final BatchConsumeSecurityHandler INSTANCE = new BatchConsumeSecurityHandler();

  @Override
  public TestBagEnum getTestBag(ConsumerRecord record) {
    if (record == null) {
      return TestBagEnum.NORMAL;
    }

    // If the header key repeats, only the last value counts.
    Header header = record.headers().lastHeader(PtsHeaderFormatter.TEST);

    if (header == null || ArrayUtils.isEmpty(header.value())) {
      return TestBagEnum.NORMAL;
    }
    // The bytes are decoded with the platform default charset. Any value isRedirect rejects yields
    // NORMAL.
    if (TestBagEnum.isRedirect(new String(header.value()))) {
      return TestBagEnum.REDIRECT;
    } else {
      return TestBagEnum.NORMAL;
    }
  }

  @Override
  public void handleRemoveObject(InvokeEvent event, ConsumerRecord record) {
    try {
      // Unsampled records produce no span at all.
      if (!KafkaTracingAdapter.isSampled(record)) {
        return;
      }
      ServerTracer tracer = TracerFactory.getServerTracer();

      Map<String, String> tracingHeaders = KafkaTracingAdapter.getTracingHeaders(record);
      SpanContext spanContext = tracer.extractFromHeaders(tracingHeaders);

      Span span = tracer.serverReceived(spanContext, this);
      // For topic "orders" the API becomes "orders<removed>".
      StringBuilder rpcApi = new StringBuilder(record.topic());
      rpcApi.append("<removed>");
      tracer.setRpcApi(span, RpcTypes.KAFKA_CONSUMER, rpcApi.toString());
      tracer.setClientApp(span, tracingHeaders);
      tracer.setPointcut(span, event.getPointcut());

      // The handler passes itself so the span can later be matched in canClose.
      tracer.serverSend(span, "200", this);
    } catch (Exception e) {
      LOGGER.debug(e.getMessage(), e);
    }
  }

  /**
   * True only when creator equals this class's fully qualified name.
   */
  public boolean canClose(Span span, String creator) {
    return StringUtils.equals(creator, this.getClass().getName());
  }
}
