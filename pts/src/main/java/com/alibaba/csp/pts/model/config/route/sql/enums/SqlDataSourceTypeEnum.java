/*
 * Names the supported JDBC data source types with integer codes that are not consecutive: MySql 1,
 * Oracle 2, SqlServer 7.
 */
package com.alibaba.csp.pts.model.config.route.sql.enums;

/**
 * SQL 数据源类型
 *
 */
public enum SqlDataSourceTypeEnum {

    /**
     * MySql 数据源
     */
    MySqlJdbc(1),

    /**
     * Oracle 数据源
     */
    OracleJdbc(2),

    /**
     * MSSQLServer 数据源
     */
    SqlServerJdbc(7),

    ;

    int value;

    SqlDataSourceTypeEnum(int value) {

        this.value = value;
    }

    public int getValue() {

        return value;
    }
}
