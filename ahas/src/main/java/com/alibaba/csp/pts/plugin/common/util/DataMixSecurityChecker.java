package com.alibaba.csp.pts.plugin.common.util;

import com.alibaba.csp.pts.tracer.TestBagEnum;
import com.taobao.csp.ahas.service.bridge.aop.plugin.InvokeEvent;

import java.util.ArrayList;
import java.util.List;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * Keeps a batch from mixing test and normal traffic: when a batch holds both, the test items are
 * removed and the normal ones go on.
 */
public class DataMixSecurityChecker<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataMixSecurityChecker.class);

    private final DataMixSecurityHandler<T> handler;

    public DataMixSecurityChecker(DataMixSecurityHandler<T> handler) {
        this.handler = handler;
    }

    /**
     * Checks the list at that argument of the call, and replaces it by the normal items when it
     * mixes both kinds; a failure leaves the batch as it was.
     *
     * @return how many items were removed
     */
    @SuppressWarnings("unchecked")
    public int checkAndRemoveQuietly(InvokeEvent event, int argIndex) {
        try {
            List<T> batch = (List<T>) event.getMethodArg(argIndex);
            List<T> normal = new ArrayList<T>(batch.size());
            List<T> test = new ArrayList<T>();
            for (T item : batch) {
                (handler.getTestBag(item) == TestBagEnum.REDIRECT ? test : normal).add(item);
            }
            if (test.isEmpty() || normal.isEmpty()) {
                return 0;
            }
            event.setMethodArg(argIndex, normal);
            for (T item : test) {
                handler.handleRemoveObject(event, item);
            }
            return test.size();
        } catch (Exception e) {
            LOGGER.debug("batch check failed, {}", e.getMessage());
            return 0;
        }
    }
}
