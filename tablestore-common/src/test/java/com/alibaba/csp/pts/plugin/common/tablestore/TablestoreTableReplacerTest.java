/*
 * Pins down how a Tablestore route rule maps table names: the rule's format is applied to the
 * name, exclusion is checked before inclusion, a non-empty include set leaves unlisted tables
 * unchanged, and a rule without a format must be refused.
 */
package com.alibaba.csp.pts.plugin.common.tablestore;

import com.alibaba.csp.pts.model.config.route.tablestore.route.TablestoreTableRouteRule;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

public class TablestoreTableReplacerTest {

    @Test
    public void mapsByFormatUnlessExcludedOrNotIncluded() {
        TablestoreTableRouteRule rule = new TablestoreTableRouteRule();
        rule.setTableFormat("%s_test");
        assertEquals("order_test", TablestoreTableReplacer.getMappingTableName(rule, "order"));

        rule.setExcludeTables(new HashSet<String>(Arrays.asList("user", "order")));
        rule.setIncludeTables(new HashSet<String>(Arrays.asList("ORDER", "item")));
        // The exclude set holds "order" in lower case, so "ORDER" staying unmapped means exclusion
        // must match names whatever their case.
        assertEquals("excluded before included", "ORDER", TablestoreTableReplacer.getMappingTableName(rule, "ORDER"));
        assertEquals("item_test", TablestoreTableReplacer.getMappingTableName(rule, "item"));
        assertEquals("not included", "stock", TablestoreTableReplacer.getMappingTableName(rule, "stock"));

        rule.setExcludeTables(Collections.<String>emptySet());
        // The include set holds "item" but the name is "Item": matching must ignore case, while
        // the result keeps the caller's casing.
        assertEquals("Item_test", TablestoreTableReplacer.getMappingTableName(rule, "Item"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesARuleWithoutFormat() {
        TablestoreTableReplacer.getMappingTableName(new TablestoreTableRouteRule(), "order");
    }
}
