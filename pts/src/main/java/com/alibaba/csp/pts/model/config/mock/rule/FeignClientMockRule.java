/*
 * A mock rule for one Feign client method, identified by interface, method name and parameter
 * types.
 */
package com.alibaba.csp.pts.model.config.mock.rule;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FeignClientMockRule extends MockRule {

    /**
     * The Feign client interface.
     */
    private String className;

    private String methodName;

    private String[] parameterTypes;
}
