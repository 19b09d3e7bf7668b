/*
 * Receives whether the write succeeded, with a message on the outcome.
 */
package com.alibaba.csp.pts.transport.api;

public interface SenderCallback {

    void onCompleted(boolean success, String msg);
}
