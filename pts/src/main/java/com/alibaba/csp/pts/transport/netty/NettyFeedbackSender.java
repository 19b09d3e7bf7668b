/*
 * Implements FeedbackSender by wrapping each typed feedback message in a Feedback envelope that
 * carries its type number, the agent id, a code and a message. It writes the envelope over
 * whatever connection ConnectionContainer currently holds. The public overloads only serialize the
 * body and pick the matching FeedbackType; the private send builds the envelope, writes it, and
 * reports the outcome to an optional callback.
 */
package com.alibaba.csp.pts.transport.netty;

import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.alibaba.csp.pts.model.transport.ApiMetricUploadFeedback;
import com.alibaba.csp.pts.model.transport.ConfigGetFeedback;
import com.alibaba.csp.pts.model.transport.ConfigUpdateFeedback;
import com.alibaba.csp.pts.model.transport.Feedback;
import com.alibaba.csp.pts.model.transport.FeedbackType;
import com.alibaba.csp.pts.model.transport.HeartbeatFeedback;
import com.alibaba.csp.pts.model.transport.LogUploadFeedback;
import com.alibaba.csp.pts.model.transport.RegisterFeedback;
import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.model.transport.SystemMetricUploadFeedback;
import com.alibaba.csp.pts.transport.api.FeedbackSender;
import com.alibaba.csp.pts.transport.api.SenderCallback;

import pts.shade.com.google.protobuf.ByteString;
import pts.shade.io.netty.channel.ChannelFuture;
import pts.shade.io.netty.channel.ChannelFutureListener;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class NettyFeedbackSender implements FeedbackSender {
    private static Logger LOGGER = LoggerFactory.getLogger(NettyFeedbackSender.class);

    /**
     * Created eagerly when the class loads and shared by all callers.
     */
    private static NettyFeedbackSender INSTANCE = new NettyFeedbackSender();

    public static NettyFeedbackSender getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean send(HeartbeatFeedback body, String code, String message, SenderCallback callback) {
        // Every overload follows this pattern: serialize the body to bytes and pair it with its
        // FeedbackType.
        return send(body.toByteString(), FeedbackType.HEARTBEAT, code, message, callback);
    }

    @Override
    public boolean send(ConfigGetFeedback body, String code, String message, SenderCallback callback) {
        return send(body.toByteString(), FeedbackType.CONFIG_GET, code, message, callback);
    }

    @Override
    public boolean send(ConfigUpdateFeedback body, String code, String message, SenderCallback callback) {
        return send(body.toByteString(), FeedbackType.CONFIG_UPDATE, code, message, callback);
    }

    @Override
    public boolean send(RegisterFeedback body, String code, String message, SenderCallback callback) {
        return send(body.toByteString(), FeedbackType.REGISTER, code, message, callback);
    }

    @Override
    public boolean send(SpanUploadFeedback body, String code, String message, SenderCallback callback) {
        return send(body.toByteString(), FeedbackType.SPAN_UPLOAD, code, message, callback);
    }

    @Override
    public boolean send(LogUploadFeedback body, String code, String message, SenderCallback callback) {
        return send(body.toByteString(), FeedbackType.LOG_UPLOAD, code, message, callback);
    }

    @Override
    public boolean send(ApiMetricUploadFeedback body, String code, String message, SenderCallback callback) {
        return send(body.toByteString(), FeedbackType.API_METRIC, code, message, callback);
    }

    @Override
    public boolean send(SystemMetricUploadFeedback body, String code, String message, SenderCallback callback) {
        return send(body.toByteString(), FeedbackType.SYSTEM_METRIC, code, message, callback);
    }

    /**
     * Returns false only when no connection is registered, and true in every other case, even when
     * the write fails later or throws. Callers learn the real result through the callback, which
     * can be null and is invoked at most once per call: false with "connection not found", the
     * write future's success flag with an empty message, or false with the exception's message.
     */
    private boolean send(ByteString body, FeedbackType type, String code, String message, final SenderCallback callback) {
        ServerConnection connection = ConnectionContainer.getInstance().getConnection();
        if (connection == null) {
            LOGGER.debug("ignore send message, connection not found.");
            if (callback != null) {
                callback.onCompleted(false, "connection not found");
            }
            return false;
        }

        // Generated protobuf builders reject null strings, so the code, the message and the agent
        // id must be non-null. A null throws here, before the try, and the callback is never
        // invoked.
        Feedback feedback = Feedback.newBuilder()
                .setType(type.getNumber())
                .setBody(body)
                .setAgentId(SystemConfigManager.getAgentId())
                .setCode(code)
                .setMessage(message)
                .build();
        try {
            // Throws IllegalArgumentException once the connection has been marked closed; the
            // catch turns that into a failed callback.
            ChannelFuture future = connection.sendMessage(feedback);
            if (callback != null) {
                future.addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        // Runs when the write finishes, possibly on the channel's event loop
                        // thread rather than the caller's thread.
                        callback.onCompleted(future.isSuccess(), "");
                    }
                });
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onCompleted(false, e.getMessage());
            }
        }
        return true;
    }
}
