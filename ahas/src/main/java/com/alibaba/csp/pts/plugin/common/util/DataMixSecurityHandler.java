package com.alibaba.csp.pts.plugin.common.util;

import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

/**
 * What a DataMixSecurityChecker needs of the items of a batch.
 */
public interface DataMixSecurityHandler<T> {

    /**
     * The kind of traffic the item belongs to.
     */
    TestBagEnum getTestBag(T data);

    /**
     * Called for each item removed from the batch.
     */
    void handleRemoveObject(InvokeEvent invokeEvent, T removeObject);
}
