package com.alibaba.csp.pts.model.config.route;

import lombok.Data;

/**
 * Common part of the data route rules: how the data is routed, a SqlDataRouteMethodEnum code.
 */
@Data
public class BaseDataRouteRule {

    private int routeMethod;

    public BaseDataRouteRule(int routeMethod) {
        this.routeMethod = routeMethod;
    }
}
