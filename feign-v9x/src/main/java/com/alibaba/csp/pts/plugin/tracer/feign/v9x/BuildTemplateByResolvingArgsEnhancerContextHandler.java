/*
 * Records, per thread, the HTTP method and the URL of a Feign request template before and after
 * its arguments are substituted. It does this by filling FeignTracingContext around the resolve
 * call. The client tracing handler later reads that context to build the span's API pattern, and
 * it clears the context when the call ends.
 */
package com.alibaba.csp.pts.plugin.tracer.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import feign.RequestTemplate;

public class BuildTemplateByResolvingArgsEnhancerContextHandler implements EnhancerHandler {

    @Override
    public boolean accept(InvokeEvent event) {
        // Every resolve call is advised, with no filtering.
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        // Argument index 1 is the request template passed into resolve, whose URL still holds the
        // unsubstituted placeholders. Any context already on this thread is replaced.
        RequestTemplate request = (RequestTemplate) event.getMethodArg(1);
        FeignTracingContext.set(new FeignTracingContext(request.method(), request.url()));
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        // The returned template carries the URL after substitution. If the context is missing, for
        // example because it was already removed, the value is dropped.
        RequestTemplate result = (RequestTemplate) returnValue;
        FeignTracingContext context = FeignTracingContext.get();
        if (context != null) {
            context.setResolvedUrl(result.url());
        }
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        // A failed resolve clears the context, so the next call on this thread does not read a
        // stale method or URL.
        FeignTracingContext.remove();
    }

}
