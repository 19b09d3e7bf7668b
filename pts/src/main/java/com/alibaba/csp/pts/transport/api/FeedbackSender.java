/*
 * Callers pick the overload by the Java type of the body. Each call carries a status code and a
 * message beside the body. In the shown callers the code is "200" with "success" when things went
 * well and "500" with the exception message when they did not, always with a null callback.
 */
package com.alibaba.csp.pts.transport.api;

import com.alibaba.csp.pts.model.transport.ApiMetricUploadFeedback;
import com.alibaba.csp.pts.model.transport.ConfigGetFeedback;
import com.alibaba.csp.pts.model.transport.ConfigUpdateFeedback;
import com.alibaba.csp.pts.model.transport.HeartbeatFeedback;
import com.alibaba.csp.pts.model.transport.LogUploadFeedback;
import com.alibaba.csp.pts.model.transport.RegisterFeedback;
import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.model.transport.SystemMetricUploadFeedback;

/**
 * Sends typed feedback to the gateway. Each call returns false when nothing could be sent; the
 * callback, which may be null, gets the outcome of the write.
 */
public interface FeedbackSender {

    /**
     * HeartbeatSender sends this one every 5 seconds, holding the config md5 read at that moment.
     */
    boolean send(HeartbeatFeedback body, String code, String message, SenderCallback callback);

    boolean send(ConfigGetFeedback body, String code, String message, SenderCallback callback);

    /**
     * ConfigUpdateCommandHandler sends this one after each update; on failure its md5 is the one
     * stored before the command.
     */
    boolean send(ConfigUpdateFeedback body, String code, String message, SenderCallback callback);

    boolean send(RegisterFeedback body, String code, String message, SenderCallback callback);

    boolean send(SpanUploadFeedback body, String code, String message, SenderCallback callback);

    boolean send(LogUploadFeedback body, String code, String message, SenderCallback callback);

    boolean send(ApiMetricUploadFeedback body, String code, String message, SenderCallback callback);

    boolean send(SystemMetricUploadFeedback body, String code, String message, SenderCallback callback);
}
