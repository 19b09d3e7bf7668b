package com.alibaba.csp.sentinel.adapter.mysql;

import com.alibaba.csp.pts.util.reflect.ReflectUtil;
import com.alibaba.csp.sentinel.EntryType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.plugin.SentinelEntryEnhancer;

/**
 * The resource of a query is its SQL text: the query given, or, for a prepared statement, which
 * sends a packet instead, the statement's SQL.
 */
public class MysqlIOEnhancer extends SentinelEntryEnhancer {

    public MysqlIOEnhancer() {
        // resource type 4: database / SQL
        super(4, EntryType.OUT);
    }

    @Override
    protected String getResource(InvokeEvent event) {
        Object query = event.getMethodArg(1);
        if (query == null && event.getMethodArg(0) != null) {
            query = ReflectUtil.getFieldValueQuietly(event.getMethodArg(0), "originalSql");
        }
        return query == null ? null : query.toString();
    }
}
