/*
 * Sends each matched call to the tracing handler, which DefaultEnhancerHandler receives as a fully
 * qualified class name string.
 */
package com.alibaba.csp.pts.plugin.tracer.okhttp.v4x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class CallEnhancer extends DefaultEnhancer {

	public CallEnhancer() {
		super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.okhttp.v4x.CallEnhancerTracingHandler"));
	}
}
