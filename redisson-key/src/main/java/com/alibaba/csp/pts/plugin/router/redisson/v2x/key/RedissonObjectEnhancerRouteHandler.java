/*
 * Rewrites object names passed to Redisson's prefixName and suffixName calls into shadow keys, but
 * only for traffic carrying the REDIRECT test bag. For each such call, beforeAdvice looks up one
 * key route rule, then replaces the name argument through RedisKeyRouter before the call runs.
 * Both afterAdvice and throwAdvice clear thread-local state.
 */
package com.alibaba.csp.pts.plugin.router.redisson.v2x.key;

import com.alibaba.csp.pts.config.manager.RouteConfigManager;
import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.alibaba.csp.pts.config.manager.holder.RedisConfigHolder;
import com.alibaba.csp.pts.model.config.route.redis.route.RedisKeyRouteRule;
import com.alibaba.csp.pts.model.exception.PtsBlockException;
import com.alibaba.csp.pts.plugin.common.redis.RedisKeyRouter;
import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.util.redis.ThreadLocalUtils;
import com.taobao.csp.ahas.service.bridge.aop.plugin.EnhancerHandler;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import pts.shade.org.apache.commons.lang3.StringUtils;

public class RedissonObjectEnhancerRouteHandler implements EnhancerHandler {

    /**
     * Fixed lookup key, so every call uses the same route rule whatever connection it targets.
     */
    private static final String REDIS_COMMON_URI = "redis://*/0";

    @Override
    public boolean accept(InvokeEvent event) {
        // Every event is accepted; selection by method name happens in beforeAdvice.
        return true;
    }

    @Override
    public void beforeAdvice(InvokeEvent event) {
        // Calls without the REDIRECT test bag keep their original arguments.
        if (!TracerFactory.getTracer().hasTestBag(TestBagEnum.REDIRECT)) {
            return;
        }

        RedisConfigHolder configHolder = RouteConfigManager.getRedisConfigHolder();
        RedisKeyRouteRule rule = configHolder.getRouteRule(REDIS_COMMON_URI, RedisKeyRouteRule.class);
        // Outside strict mode a missing rule is not an error, and rule reaches
        // createStringShadowKey as null.
        if (rule == null && SystemConfigManager.isInStrictRoutingMode()) {
            throw new PtsBlockException("strict mode, redis not configured " + REDIS_COMMON_URI);
        }

        if ("prefixName".equals(event.getMethodName())) {
            // prefixName carries the name at argument index 1, while suffixName carries it at
            // index 0.
            String name = (String)event.getMethodArg(1);
            // Names containing "{" are passed through unchanged.
            if (!StringUtils.contains(name, "{")) {
                String newName = RedisKeyRouter.createStringShadowKey(rule, name);
                event.setMethodArg(1, newName);
            }
        } else if ("suffixName".equals(event.getMethodName())) {
            String name = (String)event.getMethodArg(0);
            if (!StringUtils.contains(name, "{")) {
                String newName = RedisKeyRouter.createStringShadowKey(rule, name);
                event.setMethodArg(0, newName);
            }
        }
    }

    @Override
    public void afterAdvice(InvokeEvent event, Object returnValue) {
        // Runs on normal return, and throwAdvice does the same on exceptions, so thread-local
        // state never outlives the call.
        ThreadLocalUtils.clear();
    }

    @Override
    public void throwAdvice(InvokeEvent event, Throwable throwable) {
        ThreadLocalUtils.clear();
    }
}
