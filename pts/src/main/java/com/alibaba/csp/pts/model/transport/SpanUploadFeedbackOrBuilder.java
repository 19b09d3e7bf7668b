/*
 * Read accessors for a span upload reply: a repeated list of TraceSpan entries, readable as a
 * whole list, by index or as OrBuilder views, plus a load factor.
 */
package com.alibaba.csp.pts.model.transport;

public interface SpanUploadFeedbackOrBuilder extends
    // @@protoc_insertion_point(interface_extends:SpanUploadFeedback)
    pts.shade.com.google.protobuf.MessageOrBuilder {

  java.util.List<SpanUploadFeedback.TraceSpan>
      getSpansList();
  /**
   * The index counts from zero and must be below getSpansCount().
   */
  SpanUploadFeedback.TraceSpan getSpans(int index);
  int getSpansCount();
  java.util.List<? extends SpanUploadFeedback.TraceSpanOrBuilder>
      getSpansOrBuilderList();
  SpanUploadFeedback.TraceSpanOrBuilder getSpansOrBuilder(
      int index);

  long getLoadFactor();
}
