/*
 * Unchecked exception for a blocked PTS component; each constructor starts the message with the
 * class name.
 */
package com.alibaba.csp.pts.model.exception;

/**
 * Pts 组件阻断异常
 *
 */
public class PtsBlockException extends RuntimeException {

    public PtsBlockException(String message) {

        super("PtsBlockException: " + message);
    }

    /**
     * The message is the bare name; e is kept only as the cause.
     */
    public PtsBlockException(Exception e) {

        super("PtsBlockException", e);
    }

    public PtsBlockException(String message, Throwable e) {

        super("PtsBlockException: " + message, e);
    }
}
