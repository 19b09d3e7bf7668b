package com.alibaba.csp.sentinel.adapter.mybatis;

import com.alibaba.csp.sentinel.EntryType;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;
import com.taobao.csp.ahas.service.plugin.SentinelEntryEnhancer;

import java.lang.reflect.Method;

/**
 * The resource of a mapper call is its statement id, the mapper interface and method name.
 */
public class MyBatisRegistryEnhancer extends SentinelEntryEnhancer {

    public MyBatisRegistryEnhancer() {
        // resource type 4: database / SQL
        super(4, EntryType.OUT);
    }

    @Override
    protected String getResource(InvokeEvent event) {
        Method method = (Method) event.getMethodArg(1);
        if (method.getDeclaringClass() == Object.class) {
            return null;
        }
        return method.getDeclaringClass().getName() + "." + method.getName();
    }
}
