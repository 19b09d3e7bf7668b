/*
 * Lists ways of checking SQL data; the one entry, ColumnOffsetCheck, carries code 1, which
 * getValue returns.
 */
package com.alibaba.csp.pts.model.config.route.sql.enums;

/**
 * SQL 数据的比对方式
 *
 */
public enum SqlDataCheckMethodEnum {

    /**
     * 基于字段偏移条件（如 where id < N）的比对
     */
    ColumnOffsetCheck(1)

    ;

    int value;

    SqlDataCheckMethodEnum(int value) {

        this.value = value;
    }

    public int getValue() {

        return value;
    }
}
