/*
 * Stand-in for the flow-control core: a call blocked by its resource's limit.
 */
package com.alibaba.csp.sentinel.slots.block;

public class BlockException extends Exception {

    public BlockException(String resource) {
        super("blocked by flow control: " + resource);
    }

    public RuntimeException toRuntimeException() {
        return new RuntimeException(this);
    }
}
