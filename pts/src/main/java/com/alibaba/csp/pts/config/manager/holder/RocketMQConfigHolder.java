/*
 * Indexes RocketMQ mock rules by topic, with consumer and producer rules in separate maps, so one
 * topic can have one rule of each kind. A null list leaves that side empty, and its lookups return
 * null.
 */
package com.alibaba.csp.pts.config.manager.holder;

import com.alibaba.csp.pts.model.config.mock.rule.RocketMQConsumerMockRule;
import com.alibaba.csp.pts.model.config.mock.rule.RocketMQProducerMockRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The RocketMQ mock rules, by topic.
 */
public class RocketMQConfigHolder {
    private final Map<String, RocketMQConsumerMockRule> consumerRules = new HashMap<String, RocketMQConsumerMockRule>();
    private final Map<String, RocketMQProducerMockRule> producerRules = new HashMap<String, RocketMQProducerMockRule>();

    public RocketMQConfigHolder(List<RocketMQConsumerMockRule> consumers, List<RocketMQProducerMockRule> producers) {
        if (consumers != null) {
            for (RocketMQConsumerMockRule rule : consumers) {
                // A later rule for the same topic replaces an earlier one, so only the last rule
                // per topic survives on each side.
                consumerRules.put(rule.getTopic(), rule);
            }
        }
        if (producers != null) {
            for (RocketMQProducerMockRule rule : producers) {
                producerRules.put(rule.getTopic(), rule);
            }
        }
    }

    public RocketMQConsumerMockRule getConsumerMockRule(String topic) {
        return consumerRules.get(topic);
    }

    public RocketMQProducerMockRule getProducerMockRule(String topic) {
        return producerRules.get(topic);
    }
}
