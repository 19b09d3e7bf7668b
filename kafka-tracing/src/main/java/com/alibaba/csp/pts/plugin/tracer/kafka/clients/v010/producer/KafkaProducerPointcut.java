/*
 * Chooses which producer methods get the tracing advice. The class must be Producer or a subclass
 * of it, and the witness check on ApiVersions must pass. The method must be a send matched against
 * a ProducerRecord parameter. The matchers are built once and returned unchanged by the getters.
 */
package com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.producer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.AndClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.WitnessClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class KafkaProducerPointcut implements Pointcut {
    private final ClassMatcher classMatcher;
    private final MethodMatcher methodMatcher;

    public KafkaProducerPointcut() {
        // Both the name match on Producer and the witness check on ApiVersions must pass.
        this.classMatcher = new AndClassMatcher()
                .and(new NameClassMatcher("org.apache.kafka.clients.producer.Producer"))
                .and(new WitnessClassMatcher("org.apache.kafka.clients.ApiVersions", 0))
        ;

        // Both the name send and the ProducerRecord parameter condition must hold.
        this.methodMatcher = new AndMethodMatcher()
                .and(new NameMethodMatcher("send"))
                .and(new ParameterMethodMatcher(new String[]{"org.apache.kafka.clients.producer.ProducerRecord"}, 2))
        ;
    }

    @Override
    public ClassMatcher getClassMatcher() {
        return this.classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return this.methodMatcher;
    }

    /**
     * Subclasses of Producer match too, so KafkaProducer and custom implementations are covered.
     */
    @Override
    public boolean isIncludeSubClasses() {
        return true;
    }

    /**
     * Classes loaded by the bootstrap loader are left out of matching.
     */
    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
