package com.taobao.csp.ahas.service.bridge.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A plugin is applied when the JVM system property is "true", or, when the property is absent,
 * when matchIfMissing is.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableOnProperty {

    String value();

    boolean matchIfMissing() default false;
}
