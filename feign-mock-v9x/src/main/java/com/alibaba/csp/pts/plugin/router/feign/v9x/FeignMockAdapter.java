/*
 * Builds the api name recorded for a Feign mock rule.
 */
package com.alibaba.csp.pts.plugin.router.feign.v9x;

import com.alibaba.csp.pts.model.config.mock.rule.FeignClientMockRule;

public class FeignMockAdapter {

    protected static String getRpcApi(FeignClientMockRule rule) {
        // Class com.demo.UserClient and method getUser give com.demo.UserClient#getUser.
        return rule.getClassName() + "#" + rule.getMethodName();
    }

}
