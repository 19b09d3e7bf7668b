package com.alibaba.csp.sentinel.adapter.memcached;

import com.alibaba.csp.sentinel.EntryType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.plugin.SentinelEntryEnhancer;

/**
 * The resource of an operation is its name, such as "get".
 */
public class MemcachedClientEnhancer extends SentinelEntryEnhancer {

    public MemcachedClientEnhancer() {
        // resource type 0: common
        super(0, EntryType.OUT);
    }

    @Override
    protected String getResource(InvokeEvent event) {
        return event.getMethodName();
    }
}
