/*
 * Names the route handler only by its class name string, so renaming
 * RedissonObjectEnhancerRouteHandler requires changing this string too.
 */
package com.alibaba.csp.pts.plugin.router.redisson.v2x.key;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class RedissonObjectEnhancer extends DefaultEnhancer {

    public RedissonObjectEnhancer() {
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.router.redisson.v2x.key.RedissonObjectEnhancerRouteHandler"));
    }
}
