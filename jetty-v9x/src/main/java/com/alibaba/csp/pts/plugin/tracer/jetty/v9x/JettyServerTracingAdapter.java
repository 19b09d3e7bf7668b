package com.alibaba.csp.pts.plugin.tracer.jetty.v9x;

import com.alibaba.csp.pts.plugin.common.web.ServletRequestTracingAdapter;

/**
 * What the Jetty 9 handlers read from a request.
 */
public class JettyServerTracingAdapter extends ServletRequestTracingAdapter {
}
