/*
 * Per-thread holder that carries one Feign call's HTTP method, its template URL before
 * substitution and the URL after substitution. The resolve handler sets the context and fills the
 * resolved URL. The adapter reads it while the span is built, and the client tracing handler
 * removes it when the call ends or fails.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

public class FeignTracingContext {
    /**
     * One context per thread at most. set replaces any earlier value without a warning.
     */
    private static final ThreadLocal<FeignTracingContext> CONTEXT = new ThreadLocal<FeignTracingContext>();

    private String method;
    private String originUrl;
    /**
     * Stays null until the resolve handler's afterAdvice runs.
     */
    private String resolvedUrl;

    public FeignTracingContext(String method, String originUrl) {
        this.method = method;
        this.originUrl = originUrl;
    }

    /**
     * Returns the context that was removed, or null if the thread had none.
     */
    public static FeignTracingContext remove() {
        FeignTracingContext context = CONTEXT.get();
        if (context != null) {
            CONTEXT.remove();
        }
        return context;
    }

    public static void set(FeignTracingContext context) {
        CONTEXT.set(context);
    }

    public static FeignTracingContext get() {
        return CONTEXT.get();
    }

    public String getMethod() {
        return method;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getResolvedUrl() {
        return resolvedUrl;
    }

    public void setResolvedUrl(String resolvedUrl) {
        this.resolvedUrl = resolvedUrl;
    }
}
