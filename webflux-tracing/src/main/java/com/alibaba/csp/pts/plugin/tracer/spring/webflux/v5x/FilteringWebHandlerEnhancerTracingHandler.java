/*
 * No advice runs before the call or on a throw. After the call, the returned Mono and the exchange
 * (argument 0) are wrapped in a WebFluxTracingMonoOperator. That operator is then passed to
 * InterruptProcessException.throwReturnImmediately, so callers get the wrapper instead of the bare
 * chain.
 */
package com.alibaba.csp.pts.plugin.tracer.spring.webflux.v5x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.bridge.exception.InterruptProcessException;

import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * Makes each exchange's filter chain run through WebFluxTracingMonoOperator, which holds the
 * exchange's server span.
 */
public class FilteringWebHandlerEnhancerTracingHandler implements EnhancerHandler {

    @Override
    public boolean accept(InvokeEvent event) {
        // Every call the pointcut matches is traced, with no further filtering here.
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void afterAdvice(InvokeEvent event, Object returnValue) throws InterruptProcessException {
        // The exchange cast relies on the pointcut's match of a ServerWebExchange at index 0. The
        // Mono cast checks only the raw type at runtime.
        InterruptProcessException.throwReturnImmediately(new WebFluxTracingMonoOperator(
                (Mono<? extends Void>) returnValue, (ServerWebExchange) event.getMethodArg(0)));
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
    }
}
