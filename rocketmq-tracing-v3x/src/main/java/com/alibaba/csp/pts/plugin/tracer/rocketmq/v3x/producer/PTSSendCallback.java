/*
 * Wraps a RocketMQ SendCallback so that an asynchronous send closes its client tracing span before
 * the caller's own callback runs. On success or exception it pushes the span captured at send time
 * onto the callback thread's trace context and records the outcome through the client tracer. It
 * then clears that context and puts back whichever span was current before. canClose lets the
 * tracer close only spans whose creator name is that of the enhancer handler class.
 */
package com.alibaba.csp.pts.plugin.tracer.rocketmq.v3x.producer;

import com.alibaba.csp.pts.model.constants.SpanTags;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.TracingHandler;
import com.alibaba.rocketmq.client.producer.SendCallback;
import com.alibaba.rocketmq.client.producer.SendResult;
import com.alibaba.rocketmq.client.producer.SendStatus;

import pts.shade.com.alipay.common.tracer.core.holder.SofaTraceContextHolder;
import pts.shade.com.alipay.common.tracer.core.span.SofaTracerSpan;
import pts.shade.io.opentracing.Span;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * A wrapper class based on {@link SendCallback} for tracking the network calling.
 *
 */
public class PTSSendCallback implements SendCallback, TracingHandler{

    private static final Logger LOGGER = LoggerFactory.getLogger(PTSSendCallback.class);

    /**
     * Creator name that canClose compares against, so this handler may only close spans opened by
     * MQClientAPIImplEnhancerTracingHandler.
     */
    private static final String SPAN_CREATOR =MQClientAPIImplEnhancerTracingHandler.class.getName();
    
    /**
     * The delegated SendCallback instance.
     */
    private SendCallback target;

    /**
     *  The Span instance associated with a network calling.
     */
    private SofaTracerSpan currentSpan;

    public PTSSendCallback(SendCallback target, SofaTracerSpan span){
        this.target = target;
        this.currentSpan = span;
    }

    @Override
    public void onSuccess(SendResult sendResult) {
        // Tracing runs before delegation; when target is null only the span is finished.
        handleSuccess(sendResult);
        if (target != null){
            target.onSuccess(sendResult);
        }
    }

    /**
     * Trace network that returns successfully.
     * @param sendResult
     */
    private void handleSuccess(SendResult sendResult){

        ClientTracer tracer = TracerFactory.getClientTracer();
        
        // Saved so the callback thread's own trace context can be restored in the finally block.
        SofaTracerSpan backupSpan = (SofaTracerSpan)tracer.currentSpan();
        
        try {
            
            //1. Associate the span with thread stack.
            SofaTraceContextHolder.getSofaTraceContext().push(currentSpan);

            //2. Finish the tracing.
            SendStatus status = sendResult.getSendStatus();
            // Only SEND_OK is reported as "200"; any other status is tagged with its enum name as
            // the error message and reported as "500".
            if (SendStatus.SEND_OK == status){
                tracer.clientReceived(currentSpan, "200", this);
            }else{
                tracer.setTag(currentSpan,SpanTags.RPC_ERROR_MESSAGE,status.name());
                tracer.clientReceived(currentSpan, "500", this);
            }
            
        }catch (Exception e) {
            // Tracing failures are logged and swallowed so the delegate callback still runs
            // afterwards.
            LOGGER.error(e.getMessage(), e);
        }finally {
            // Clearing drops everything left on the context stack, including currentSpan, before
            // the saved span is pushed back.
            SofaTraceContextHolder.getSofaTraceContext().clear();
            SofaTraceContextHolder.getSofaTraceContext().push(backupSpan);
        }
    }

    @Override
    public void onException(Throwable throwable) {
        handleException(throwable);
        if (target != null){
            target.onException(throwable);
        }
    }

    private void handleException(Throwable throwable){

        ClientTracer tracer = TracerFactory.getClientTracer();

        SofaTracerSpan backupSpan = (SofaTracerSpan)tracer.currentSpan();
        try {
            SofaTraceContextHolder.getSofaTraceContext().push(currentSpan);
            // The throwable is attached to the span first, so the "500" result below carries the
            // exception.
            tracer.setRpcException(currentSpan, throwable);
            tracer.clientReceived(currentSpan, "500", this);
        }catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            SofaTraceContextHolder.getSofaTraceContext().clear();
            SofaTraceContextHolder.getSofaTraceContext().push(backupSpan);
        }
    }

    @Override
    public boolean canClose(Span span, String creator) {
        // StringUtils.equals is null-safe, so a null creator simply yields false.
        return  StringUtils.equals(creator, SPAN_CREATOR);
    }
}
