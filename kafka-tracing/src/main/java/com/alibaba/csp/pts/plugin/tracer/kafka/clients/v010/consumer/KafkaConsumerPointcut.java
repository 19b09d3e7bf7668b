/*
 * Chooses which consumer methods get the tracing advice. The class must be named Consumer or
 * KafkaConsumer, or be a subclass of one, and the witness check on ApiVersions must also pass. The
 * method must be a poll taking either a long or a java.time.Duration. The matchers are built once
 * in the constructor and returned unchanged by the getters.
 */
package com.alibaba.csp.pts.plugin.tracer.kafka.clients.v010.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.AndClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.WitnessClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

import java.util.Arrays;

public class KafkaConsumerPointcut implements Pointcut {
    private final ClassMatcher classMatcher;
    private final MethodMatcher methodMatcher;

    public KafkaConsumerPointcut() {
        // Both conditions must pass: the name matcher, which accepts either of the two listed
        // types, and the witness check on ApiVersions.
        this.classMatcher = new AndClassMatcher()
                .and(new NameClassMatcher(Arrays.asList(
                        "org.apache.kafka.clients.consumer.Consumer",
                        "org.apache.kafka.clients.consumer.KafkaConsumer"
                )))
                .and(new WitnessClassMatcher("org.apache.kafka.clients.ApiVersions", 0))
        ;

        // Either poll overload matches, so one pointcut covers clients that expose poll(long),
        // poll(Duration), or both.
        this.methodMatcher = new OrMethodMatcher()
                .or(new AndMethodMatcher()
                        .and(new NameMethodMatcher("poll"))
                        .and(new ParameterMethodMatcher(new String[]{"long"}, 0))
                )
                .or(new AndMethodMatcher()
                        .and(new NameMethodMatcher("poll"))
                        .and(new ParameterMethodMatcher(new String[]{"java.time.Duration"}, 0))
                )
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
     * Subclasses of the named types are matched too, so custom consumers that extend them are
     * traced as well.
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
