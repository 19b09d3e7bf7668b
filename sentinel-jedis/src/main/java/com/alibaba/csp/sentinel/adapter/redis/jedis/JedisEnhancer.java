package com.alibaba.csp.sentinel.adapter.redis.jedis;

import com.alibaba.csp.sentinel.EntryType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.plugin.SentinelEntryEnhancer;

/**
 * The resource of a command is its name, such as "set".
 */
public class JedisEnhancer extends SentinelEntryEnhancer {

    public JedisEnhancer() {
        // resource type 0: common
        super(0, EntryType.OUT);
    }

    @Override
    protected String getResource(InvokeEvent event) {
        return event.getMethodName();
    }
}
