/*
 * Read accessors for a system metric upload reply: a repeated list of SystemMetricItem entries,
 * readable as a list, by index or as OrBuilder views, alongside a long load factor.
 */
package com.alibaba.csp.pts.model.transport;

public interface SystemMetricUploadFeedbackOrBuilder extends
    // @@protoc_insertion_point(interface_extends:SystemMetricUploadFeedback)
    pts.shade.com.google.protobuf.MessageOrBuilder {

  java.util.List<SystemMetricUploadFeedback.SystemMetricItem>
      getMetricsList();
  /**
   * The index counts from zero and must be below getMetricsCount().
   */
  SystemMetricUploadFeedback.SystemMetricItem getMetrics(int index);
  int getMetricsCount();
  java.util.List<? extends SystemMetricUploadFeedback.SystemMetricItemOrBuilder>
      getMetricsOrBuilderList();
  SystemMetricUploadFeedback.SystemMetricItemOrBuilder getMetricsOrBuilder(
      int index);

  long getLoadFactor();
}
