/*
 * Enumerates how SQL data is routed: by instance, database or table. Each carries a numeric code
 * (1, 2, 3) that getValue exposes.
 */
package com.alibaba.csp.pts.model.config.route.sql.enums;

/**
 * 数据库路由机制
 *
 */
public enum SqlDataRouteMethodEnum {

    /**
     * 实例路由
     */
    InstanceRoute(1),

    /**
     * 命名空间路由，如 db_1、db_2
     */
    DatabaseRoute(2),

    /**
     * 表路由，如 tbl_1、USER_1001
     */
    TableRoute(3),

    ;

    int value;

    SqlDataRouteMethodEnum(int value) {

        this.value = value;
    }

    public int getValue() {

        return value;
    }
}
