package com.alibaba.csp.pts.plugin.tracer.rocketmq.v4x.producer;

/**
 * The same sendMessage calls as the mock plugin's.
 */
public class MQClientAPIImplPointcut extends com.alibaba.csp.pts.plugin.router.rocketmq.v4x.producer.MQClientAPIImplPointcut {
}
