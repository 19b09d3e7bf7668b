/*
 * Stand-in for the flow-control core: counts the failures of calls.
 */
package com.alibaba.csp.sentinel;

public class Tracer {

    public static void traceEntry(Throwable throwable, AsyncEntry entry) {
        if (entry != null) {
            SphU.traceError(entry.getResource());
        }
    }
}
