/*
 * Hands out one PtsSofaTracer under its Tracer, ClientTracer and ServerTracer views. Client and
 * server spans therefore share one tracer, its per-thread current span and its upload reporter.
 */
package com.alibaba.csp.pts.tracer;

import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.ServerTracer;
import com.alibaba.csp.pts.tracer.api.Tracer;
import com.alibaba.csp.pts.tracer.plugin.sofa.PtsSofaTracer;

/**
 * The agent's one tracer, under each of its roles.
 */
public class TracerFactory {
    private static final PtsSofaTracer TRACER = new PtsSofaTracer();

    public static Tracer getTracer() {
        return TRACER;
    }

    public static ClientTracer getClientTracer() {
        return TRACER;
    }

    public static ServerTracer getServerTracer() {
        return TRACER;
    }
}
