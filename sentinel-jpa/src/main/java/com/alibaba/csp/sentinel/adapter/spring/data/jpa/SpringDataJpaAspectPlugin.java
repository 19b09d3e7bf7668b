/*
 * Supplies a pointcut and an enhancer for Spring Data JPA repository calls, both created once per
 * plugin instance in the initializer block. The two getters hand out those same objects on every
 * call, so every caller shares one matcher set and one enhancer.
 */
package com.alibaba.csp.sentinel.adapter.spring.data.jpa;

import com.taobao.csp.ahas.service.bridge.aop.annotation.EnableOnProperty;
import com.taobao.csp.ahas.service.bridge.aop.plugin.AbstractSentinelPlugin;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Enhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

@EnableOnProperty(value = "ahas.sentinel.agent.plugin.spring.jpa.enabled", matchIfMissing = true)
public class SpringDataJpaAspectPlugin extends AbstractSentinelPlugin {

    private final Pointcut pointcut;
    private final Enhancer enhancer;

    {
        pointcut = new SpringDataJpaPointcut();
        enhancer = new SpringDataJpaEnhancer();
    }

    @Override
    public Pointcut getPointcut() {
        return pointcut;
    }

    @Override
    public Enhancer getEnhancer() {
        return enhancer;
    }
}
