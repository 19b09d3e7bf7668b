/*
 * Selects okhttp3.Call and its subclasses, excluding bootstrap classes. It matches any method
 * named execute, and enqueue only when parameter 0 is okhttp3.Callback, which the handler casts
 * and wraps.
 */
package com.alibaba.csp.pts.plugin.tracer.okhttp.v4x;

import com.taobao.csp.ahas.service.bridge.aop.classmatcher.ClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.classmatcher.NameClassMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.AndMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.MethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.NameMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.OrMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.methodmatcher.ParameterMethodMatcher;
import com.taobao.csp.ahas.service.bridge.aop.plugin.Pointcut;

public class CallPointcut implements Pointcut {

	private final ClassMatcher classMatcher = new NameClassMatcher("okhttp3.Call");

	/**
	 * The "or" lets either branch match. The "and" inside the enqueue branch requires both the
	 * name and the parameter type.
	 */
	private final MethodMatcher methodMatcher = new OrMethodMatcher()
			.or(new NameMethodMatcher("execute"))
			.or(new AndMethodMatcher().and(new NameMethodMatcher("enqueue")).and(
					new ParameterMethodMatcher(new String[]{"okhttp3.Callback",}, 0)));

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
		return true;
	}

	@Override
	public boolean isIncludeBootstrap() {
		return false;
	}
}
