/*
 * Names the two value types, long or String, used to compare SQL column offsets; getValue returns
 * code 0 or 1.
 */
package com.alibaba.csp.pts.model.config.route.sql.enums;

/**
 * 基于 SQL 字段大小的比对策略
 *
 */
public enum DataOffsetCheckTypeEnum {

    /**
     * long 类型进行对比
     */
    LongOffset(0),

    /**
     * String 类型进行对比
     */
    StringOffset(1),
    ;

    int value;

    DataOffsetCheckTypeEnum(int value) {

        this.value = value;
    }

    public int getValue() {

        return value;
    }
}
