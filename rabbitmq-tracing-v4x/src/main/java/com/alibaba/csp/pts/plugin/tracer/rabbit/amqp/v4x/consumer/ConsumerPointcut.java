/*
 * Matches handleDelivery methods with exactly a String, an Envelope, an AMQP.BasicProperties and a
 * byte array as parameters. They are matched on com.rabbitmq.client.Consumer and, since subclasses
 * are included, on implementing classes such as DefaultConsumer subclasses and anonymous
 * consumers. Classes of the bootstrap loader are left out.
 */
package com.alibaba.csp.pts.plugin.tracer.rabbit.amqp.v4x.consumer;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

/**
 * Consumer.handleDelivery(String, Envelope, AMQP.BasicProperties, byte[]) of every RabbitMQ
 * consumer.
 */
public class ConsumerPointcut implements Pointcut {
    private final ClassMatcher classMatcher = new NameClassMatcher("com.rabbitmq.client.Consumer");
    /**
     * The parameter types use their binary names, AMQP$BasicProperties for the nested class and
     * byte[] for the array, and must list the four types in declaration order.
     */
    private final MethodMatcher methodMatcher = new AndMethodMatcher()
            .and(new NameMethodMatcher("handleDelivery"))
            .and(new ParameterMethodMatcher(new String[] {"java.lang.String", "com.rabbitmq.client.Envelope",
                    "com.rabbitmq.client.AMQP$BasicProperties", "byte[]"}, 0));

    @Override
    public ClassMatcher getClassMatcher() {
        return classMatcher;
    }

    @Override
    public MethodMatcher getMethodMatcher() {
        return methodMatcher;
    }

    @Override
    public boolean isIncludeSubClasses() {
        // Needed because applications override handleDelivery in their own consumer classes, as
        // both consumers in the test do.
        return true;
    }

    @Override
    public boolean isIncludeBootstrap() {
        return false;
    }
}
