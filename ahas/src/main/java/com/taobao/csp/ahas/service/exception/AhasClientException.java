/*
 * A checked exception that carries only a message, with no cause.
 */
package com.taobao.csp.ahas.service.exception;

public class AhasClientException extends Exception {

    public AhasClientException(String message) {
        super(message);
    }
}
