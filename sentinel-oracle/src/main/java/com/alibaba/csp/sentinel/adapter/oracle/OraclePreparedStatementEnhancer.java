package com.alibaba.csp.sentinel.adapter.oracle;

import com.alibaba.csp.pts.util.reflect.ReflectUtil;
import com.alibaba.csp.sentinel.EntryType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.plugin.SentinelEntryEnhancer;

/**
 * The resource of an execution is the statement's SQL text, as the driver keeps it.
 */
public class OraclePreparedStatementEnhancer extends SentinelEntryEnhancer {

    public OraclePreparedStatementEnhancer() {
        // resource type 4: database / SQL
        super(4, EntryType.OUT);
    }

    @Override
    protected String getResource(InvokeEvent event) {
        Object sql = ReflectUtil.getFieldValueQuietly(event.getTarget(), "sqlObject");
        return sql == null ? null : ReflectUtil.<String>getFieldValueQuietly(sql, "originalSql");
    }
}
