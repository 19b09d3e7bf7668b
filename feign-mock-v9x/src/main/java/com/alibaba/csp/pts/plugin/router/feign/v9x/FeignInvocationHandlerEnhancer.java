/*
 * Links the intercepted invoke calls to the mock handler class.
 */
package com.alibaba.csp.pts.plugin.router.feign.v9x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class FeignInvocationHandlerEnhancer extends DefaultEnhancer {

    public FeignInvocationHandlerEnhancer() {
        // The handler is named by a string, so renaming or moving the mock handler class means
        // updating this literal too.
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.router.feign.v9x.FeignInvocationHandlerEnhancerMockHandler"));
    }


}
