/*
 * Keeps the current Feign and RocketMQ mock rules in two volatile static holder fields, which
 * readers fetch through the getters. update parses a JSON config and replaces both holders.
 */
package com.alibaba.csp.pts.config.manager;

import com.alibaba.csp.pts.config.manager.holder.FeignConfigHolder;
import com.alibaba.csp.pts.config.manager.holder.RocketMQConfigHolder;
import com.alibaba.csp.pts.model.config.mock.rule.FeignClientMockRule;
import com.alibaba.csp.pts.model.config.mock.rule.RocketMQConsumerMockRule;
import com.alibaba.csp.pts.model.config.mock.rule.RocketMQProducerMockRule;
import com.alibaba.csp.pts.util.codec.JsonCodec;

import java.util.List;

import pts.shade.org.apache.commons.lang3.StringUtils;

/**
 * The mock rules of the mockConfig pushed by the gateway.
 */
public class MockConfigManager {
    /**
     * A reader keeps the holder it fetched, so an update that swaps the field afterwards leaves
     * that reader on the rules it already had.
     */
    private static volatile FeignConfigHolder feignConfigHolder = new FeignConfigHolder(null);
    private static volatile RocketMQConfigHolder rocketMQConfigHolder = new RocketMQConfigHolder(null, null);

    public static FeignConfigHolder getFeignConfigHolder() {
        return feignConfigHolder;
    }

    public static RocketMQConfigHolder getRocketMQConfigHolder() {
        return rocketMQConfigHolder;
    }

    /**
     * Replaces every mock rule; a blank config clears them. Throws on bad JSON, leaving the rules
     * as they were.
     */
    public static void update(String json) {
        // A blank or null string becomes {}, so the holders are rebuilt from a config that has no
        // rule lists.
        MockConfig config = JsonCodec.fromJson(StringUtils.defaultIfBlank(json, "{}"), MockConfig.class);
        feignConfigHolder = new FeignConfigHolder(config.feign);
        rocketMQConfigHolder = new RocketMQConfigHolder(config.rocketmqConsumer, config.rocketmqProducer);
    }

    /**
     * Its field names are the JSON keys that are read, such as the rocketmqConsumer list the mock
     * test pushes.
     */
    private static class MockConfig {
        private List<FeignClientMockRule> feign;
        private List<RocketMQConsumerMockRule> rocketmqConsumer;
        private List<RocketMQProducerMockRule> rocketmqProducer;
    }
}
