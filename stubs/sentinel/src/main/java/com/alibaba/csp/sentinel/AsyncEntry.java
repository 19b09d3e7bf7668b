/*
 * Stand-in for the flow-control core: one call that passed its resource's limit.
 */
package com.alibaba.csp.sentinel;

public class AsyncEntry {
    private final String resource;

    AsyncEntry(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }

    /**
     * Ends the call; the limit counts calls as they enter.
     */
    public void exit(int count, Object... args) {
    }
}
