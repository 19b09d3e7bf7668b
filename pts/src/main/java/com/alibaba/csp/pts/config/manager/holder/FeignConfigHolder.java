/*
 * Groups Feign mock rules by method name, so a lookup returns every rule with that name in list
 * order. A null list gives an empty holder, and all of its lookups return null.
 */
package com.alibaba.csp.pts.config.manager.holder;

import com.alibaba.csp.pts.model.config.mock.rule.FeignClientMockRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Feign mock rules, by method name.
 */
public class FeignConfigHolder {
    private final Map<String, List<FeignClientMockRule>> rules = new HashMap<String, List<FeignClientMockRule>>();

    public FeignConfigHolder(List<FeignClientMockRule> mockRules) {
        if (mockRules != null) {
            for (FeignClientMockRule rule : mockRules) {
                // The key is the method name alone, so rules for the same method name on different
                // client classes or parameter types share one list. A null method name is a valid
                // HashMap key.
                List<FeignClientMockRule> list = rules.get(rule.getMethodName());
                if (list == null) {
                    list = new ArrayList<FeignClientMockRule>();
                    rules.put(rule.getMethodName(), list);
                }
                list.add(rule);
            }
        }
    }

    /**
     * @return the rules of that method name, null when there is none
     */
    public List<FeignClientMockRule> getMockRules(String methodName) {
        return rules.get(methodName);
    }
}
