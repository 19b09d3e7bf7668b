/*
 * Read-only view shared by the ApiMetricUploadFeedback message and its builder, following the
 * MessageOrBuilder pattern from a shaded protobuf package. It exposes a repeated list of
 * ApiMetricItem entries in field 10 and an int64 load factor in field 20.
 */
package com.alibaba.csp.pts.model.transport;

import pts.shade.com.google.protobuf.MessageOrBuilder;

/**
 * Metrics can be read as the whole list, by index, or as OrBuilder views. Valid indexes run from 0
 * to getMetricsCount() minus one, so with 3 items only 0, 1 and 2 may be passed.
 */
public interface ApiMetricUploadFeedbackOrBuilder extends
        MessageOrBuilder {

    /**
     * <code>repeated .com.alibaba.csp.pts.common.transport.ApiMetricUploadFeedback.ApiMetricItem metrics = 10;</code>
     */
    java.util.List<com.alibaba.csp.pts.model.transport.ApiMetricUploadFeedback.ApiMetricItem>
    getMetricsList();
    /**
     * <code>repeated .com.alibaba.csp.pts.common.transport.ApiMetricUploadFeedback.ApiMetricItem metrics = 10;</code>
     */
    com.alibaba.csp.pts.model.transport.ApiMetricUploadFeedback.ApiMetricItem getMetrics(int index);
    /**
     * <code>repeated .com.alibaba.csp.pts.common.transport.ApiMetricUploadFeedback.ApiMetricItem metrics = 10;</code>
     */
    int getMetricsCount();
    /**
     * <code>repeated .com.alibaba.csp.pts.common.transport.ApiMetricUploadFeedback.ApiMetricItem metrics = 10;</code>
     */
    java.util.List<? extends com.alibaba.csp.pts.model.transport.ApiMetricUploadFeedback.ApiMetricItemOrBuilder>
    getMetricsOrBuilderList();
    /**
     * <code>repeated .com.alibaba.csp.pts.common.transport.ApiMetricUploadFeedback.ApiMetricItem metrics = 10;</code>
     */
    com.alibaba.csp.pts.model.transport.ApiMetricUploadFeedback.ApiMetricItemOrBuilder getMetricsOrBuilder(
            int index);

    /**
     * <code>optional int64 load_factor = 20;</code>
     */
    long getLoadFactor();
}
