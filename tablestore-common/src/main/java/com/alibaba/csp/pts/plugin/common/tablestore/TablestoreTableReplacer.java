/*
 * Maps a Tablestore table name to a routed name using a route rule's format string and its
 * optional include and exclude sets. The public method checks the format, then asks the private
 * one, which returns null for names that are excluded or not included; that null is turned back
 * into the original name.
 */
package com.alibaba.csp.pts.plugin.common.tablestore;

import com.alibaba.csp.pts.model.config.route.tablestore.route.TablestoreTableRouteRule;

import java.util.Set;

import pts.shade.org.apache.commons.lang3.StringUtils;

/**
 * 表名替换.
 *
 */
public class TablestoreTableReplacer {

    /**
     * 获取映射表名.
     * 
     * @param routeRule       路由规则
     * @param originTableName 原始表名
     * @return 映射后的表名
     */
    public static String getMappingTableName(TablestoreTableRouteRule routeRule, String originTableName) {
        // The format is checked before the name, so a rule without a format throws even for an
        // empty name.
        if (StringUtils.isEmpty(routeRule.getTableFormat())) {
            throw new IllegalArgumentException("tableFormat is empty.");
        }

        if (originTableName == null || originTableName.isEmpty()) {
            return originTableName;
        }

        String targetTableName = getTableMapping(originTableName, routeRule.getTableFormat(),
                routeRule.getIncludeTables(), routeRule.getExcludeTables());
        // A null result means the table is not routed, so the original name is kept.
        if (targetTableName != null && !targetTableName.isEmpty()) {
            return targetTableName;
        }

        return originTableName;
    }

    /**
     * 获取映射后的库表名.
     * 该表名由表名格式配置拼接而成。
     * 如果表名在黑名单中或者在白名单中不存在，则返回null。
     *
     * @param sourceName     原始表名
     * @param tableFormat    表名格式（替换成新的表名）
     * @param includeTables  表名白名单，为空时表示所有表
     * @param excludeTables  表名黑名单，为空时表示不排除任何表
     * @return 映射后的库表名
     */
    private static String getTableMapping(String sourceName, String tableFormat, Set<String> includeTables, Set<String> excludeTables) {
        if (StringUtils.isBlank(sourceName)) {
            return null;
        }

        // Exclusion is checked first, so a name found in both sets stays unmapped. Each set is
        // tried with the exact, lower-case and upper-case forms of the name, so an entry "Order"
        // matches only "Order".
        if (excludeTables != null && !excludeTables.isEmpty()) {
            if (excludeTables.contains(sourceName) || excludeTables.contains(sourceName.toLowerCase()) || excludeTables.contains(sourceName.toUpperCase())) {
                return null;
            }
        }

        if (includeTables != null && !includeTables.isEmpty()) {
            if (includeTables.contains(sourceName) || includeTables.contains(sourceName.toLowerCase()) || includeTables.contains(sourceName.toUpperCase())) {
                // 查询符合规则的表，按照格式规则进行名字拼接
                return String.format(tableFormat, sourceName);
            }
            return null;
        }

        // For example, format "pt_%s" with "orders" gives "pt_orders".
        return String.format(tableFormat, sourceName);
    }
}
