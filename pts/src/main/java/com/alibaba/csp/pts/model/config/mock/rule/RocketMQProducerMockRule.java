/*
 * A MockRule that RocketMQConfigHolder keys by topic on its producer side.
 */
package com.alibaba.csp.pts.model.config.mock.rule;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RocketMQProducerMockRule extends MockRule {

    private String topic;
}
