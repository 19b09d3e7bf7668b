package com.alibaba.csp.pts.model.config.route.tablestore.route;

import com.alibaba.csp.pts.model.config.route.BaseDataRouteRule;
import com.alibaba.csp.pts.model.config.route.sql.enums.SqlDataRouteMethodEnum;
import lombok.Data;

import java.util.Set;

/**
 * Maps Tablestore table names to shadow tables.
 */
@Data
public class TablestoreTableRouteRule extends BaseDataRouteRule {

    /**
     * String.format pattern of the shadow table name, such as "%s_test".
     */
    private String tableFormat;

    private Set<String> includeTables;

    private Set<String> excludeTables;

    public TablestoreTableRouteRule() {
        super(SqlDataRouteMethodEnum.TableRoute.getValue());
    }
}
