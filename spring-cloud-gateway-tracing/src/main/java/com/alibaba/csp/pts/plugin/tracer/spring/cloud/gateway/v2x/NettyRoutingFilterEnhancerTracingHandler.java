/*
 * Runs after getHeadersFilters returns and replaces its result with a new list. That list holds
 * the original filters in their order, followed by RequestHttpHeadersFilter and then
 * ResponseHttpHeadersFilter.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.cloud.gateway.v2x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;

/**
 * Puts RequestHttpHeadersFilter and ResponseHttpHeadersFilter among the gateway's header filters.
 */
public class NettyRoutingFilterEnhancerTracingHandler implements EnhancerHandler {

    @Override
    public boolean accept(InvokeEvent event) {
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void afterAdvice(InvokeEvent event, Object returnValue) throws InterruptProcessException {
        List<HttpHeadersFilter> filters = new ArrayList<HttpHeadersFilter>();
        // A null result counts as no filters, so the list then holds only the two tracing filters.
        // A non-null result must be a Collection, or the cast fails.
        if (returnValue != null) {
            filters.addAll((Collection<HttpHeadersFilter>) returnValue);
        }
        filters.add(new RequestHttpHeadersFilter());
        filters.add(new ResponseHttpHeadersFilter());
        // Throwing here makes the woven method return filters instead of its own result. The
        // original collection is only read and is left unchanged.
        InterruptProcessException.throwReturnImmediately(filters);
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
