/*
 * Enhancer that names its handler by a fully qualified class string, so moving or renaming the
 * tracing handler class means updating this literal.
 */
package com.alibaba.csp.pts.plugin.tracer.httpclient.v4x;

import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancer;
import com.taobao.csp.ahas.service.bridge.aop.plugin.DefaultEnhancerHandler;

public class CloseableHttpClientEnhancer extends DefaultEnhancer{

    public CloseableHttpClientEnhancer(){
        super(new DefaultEnhancerHandler("com.alibaba.csp.pts.plugin.tracer.httpclient.v4x.CloseableHttpClientEnhancerTracingHandler"));
    }

}
