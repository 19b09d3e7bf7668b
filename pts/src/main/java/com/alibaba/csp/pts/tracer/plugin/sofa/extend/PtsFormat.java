package com.alibaba.csp.pts.tracer.plugin.sofa.extend;

import pts.shade.com.alipay.common.tracer.core.registry.ExtendFormat;
import pts.shade.io.opentracing.propagation.TextMap;

/**
 * Carrier formats of the agent, registered with the tracer library's format registry.
 */
public interface PtsFormat<C> extends ExtendFormat<C> {

    final class Builtin<C> implements PtsFormat<C> {
        /**
         * The X-PTS-* headers of HTTP calls and message properties.
         */
        public static final PtsFormat<TextMap> PTS_HEADER = new Builtin<TextMap>("PTS_HEADER");

        private final String name;

        private Builtin(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return Builtin.class.getSimpleName() + "." + name;
        }
    }
}
