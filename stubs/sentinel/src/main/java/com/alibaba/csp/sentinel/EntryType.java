/*
 * Stand-in for the flow-control core: the direction of a call.
 */
package com.alibaba.csp.sentinel;

public enum EntryType {
    /**
     * A call the application serves.
     */
    IN,

    /**
     * A call the application makes.
     */
    OUT
}
