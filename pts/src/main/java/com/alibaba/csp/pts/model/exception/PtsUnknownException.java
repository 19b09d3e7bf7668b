/*
 * Unchecked exception for an unknown PTS component failure; a message "x" becomes
 * "PtsUnknownException: x".
 */
package com.alibaba.csp.pts.model.exception;

/**
 * Pts 组件未知异常
 *
 */
public class PtsUnknownException extends RuntimeException {

    public PtsUnknownException(String message) {

        super("PtsUnknownException: " + message);
    }

    /**
     * The message is only the bare name; e's own text is reachable only through the cause.
     */
    public PtsUnknownException(Exception e) {

        super("PtsUnknownException", e);
    }

    public PtsUnknownException(String message, Throwable e) {

        super("PtsUnknownException: " + message, e);
    }
}
