/*
 * Holds table-level SQL routing settings: a table format, warn and stop thresholds for SQL length,
 * and include and exclude sets of table names. Lombok @Data supplies the accessors.
 */
package com.alibaba.csp.pts.model.config.route.sql.route;

import com.alibaba.csp.pts.model.config.route.BaseDataRouteRule;
import com.alibaba.csp.pts.model.config.route.sql.enums.SqlDataRouteMethodEnum;
import lombok.Data;

import java.util.Set;

@Data
public class SqlTableRouteRule extends BaseDataRouteRule {

    /**
     * 表的格式范围
     */
    private String tableFormat;

    /**
     * SQL 长度的预警值
     */
    private Long sqlLengthWarn;

    /**
     * SQL 长度的禁止值
     */
    private Long sqlLengthStop;

    /**
     * 表名命中白名单
     */
    private Set<String> includeTables;

    /**
     * 表名命中黑名单
     */
    private Set<String> excludeTables;

    /**
     * Passes the TableRoute code 3 to the base rule, which fixes this rule's route method.
     */
    public SqlTableRouteRule() {

        super(SqlDataRouteMethodEnum.TableRoute.getValue());
    }
}
