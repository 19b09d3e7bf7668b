package com.alibaba.csp.pts.plugin.tracer.jetty.v8x;

import com.alibaba.csp.pts.plugin.common.web.ServletRequestTracingAdapter;

/**
 * What the Jetty 8.1 handlers read from a request.
 */
public class JettyServerTracingAdapter extends ServletRequestTracingAdapter {
}
