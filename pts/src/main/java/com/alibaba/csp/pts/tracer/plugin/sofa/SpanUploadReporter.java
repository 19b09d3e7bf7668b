/*
 * Turns each finished span that the tracer reports into a TraceSpan message and queues it. A
 * scheduler started in the constructor takes batches off the queue and sends each batch to the
 * gateway as one SpanUploadFeedback through NettyFeedbackSender.
 */
package com.alibaba.csp.pts.tracer.plugin.sofa;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.transport.netty.NettyFeedbackSender;
import com.alibaba.csp.pts.util.concurrent.consumer.TaskConsumer;
import com.alibaba.csp.pts.util.concurrent.consumer.TaskQueue;
import com.alibaba.csp.pts.util.concurrent.consumer.TaskScheduler;

import java.util.List;
import java.util.Map;

import pts.shade.com.alipay.common.tracer.core.context.span.SofaTracerSpanContext;
import pts.shade.com.alipay.common.tracer.core.reporter.facade.Reporter;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;

/**
 * Queues finished spans and uploads them to the gateway in batches.
 */
public class SpanUploadReporter implements Reporter {
    /**
     * The queue is constructed with 4096 and is shared between report, which adds to it, and the
     * scheduler's consumer, which drains it.
     */
    private final TaskQueue<SpanUploadFeedback.TraceSpan> queue = new TaskQueue<SpanUploadFeedback.TraceSpan>(4096);

    public SpanUploadReporter() {
        // The scheduler object is not kept; once started, it works from the queue alone.
        new TaskScheduler<SpanUploadFeedback.TraceSpan>(queue, new TaskConsumer<SpanUploadFeedback.TraceSpan>() {
            @Override
            public void consume(List<SpanUploadFeedback.TraceSpan> spans) {
                SpanUploadFeedback feedback = SpanUploadFeedback.newBuilder().addAllSpans(spans).build();
                NettyFeedbackSender.getInstance().send(feedback, "200", "success", null);
            }
        }, 1, 100, 1000).start();
    }

    @Override
    public String getReporterType() {
        return "pts";
    }

    @Override
    public void report(SofaTracerSpan span) {
        SofaTracerSpanContext context = span.getSofaTracerSpanContext();
        // Duration is end minus start in the span's own time units. For example, a start of 1000
        // and an end of 1250 give 250. Baggage such as the test flag is sent alongside the tags.
        SpanUploadFeedback.TraceSpan.Builder builder = SpanUploadFeedback.TraceSpan.newBuilder()
                .setTraceId(context.getTraceId())
                .setParentId(context.getParentId())
                .setSpanId(context.getSpanId())
                .setType(span.isServer() ? "server" : "client")
                .setStartTime(span.getStartTime())
                .setEndTime(span.getEndTime())
                .setDuration(span.getEndTime() - span.getStartTime())
                .putAllTags(span.getTagsWithStr())
                .putAllBags(context.getBizBaggage());
        // String tags go in first; numeric tags are then added as strings, so a numeric tag
        // replaces a string tag with the same key. For example, a numeric rpc.type of 2 is sent as
        // "2".
        for (Map.Entry<String, Number> tag : span.getTagsWithNumber().entrySet()) {
            builder.putTags(tag.getKey(), String.valueOf(tag.getValue()));
        }
        // report only queues the span and does no network work itself; sending happens in the
        // scheduler.
        queue.offer(builder.build());
    }

    @Override
    public void close() {
    }
}
