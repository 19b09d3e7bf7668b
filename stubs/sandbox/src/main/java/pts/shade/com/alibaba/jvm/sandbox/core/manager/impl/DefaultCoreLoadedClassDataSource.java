/*
 * Stand-in engine: the JVM's classes, through its Instrumentation.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.manager.impl;

import java.lang.instrument.Instrumentation;

import pts.shade.com.alibaba.jvm.sandbox.core.util.SpyUtils;

public class DefaultCoreLoadedClassDataSource {
    private final Instrumentation inst;
    private final boolean retransform;

    /**
     * @param retransform whether classes loaded before a weave are woven too
     */
    public DefaultCoreLoadedClassDataSource(Instrumentation inst, boolean retransform) {
        this.inst = inst;
        this.retransform = retransform;
        SpyUtils.setInstrumentation(inst);
    }

    public Instrumentation getInstrumentation() {
        return inst;
    }

    public boolean isRetransform() {
        return retransform;
    }
}
