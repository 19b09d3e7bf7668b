package com.alibaba.csp.pts.plugin.tracer.jetty.v80;

import com.alibaba.csp.pts.plugin.common.web.ServletRequestTracingAdapter;

/**
 * What the Jetty 8.0 handlers read from a request.
 */
public class JettyServerTracingAdapter extends ServletRequestTracingAdapter {
}
