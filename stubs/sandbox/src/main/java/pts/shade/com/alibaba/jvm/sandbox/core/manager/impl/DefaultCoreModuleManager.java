/*
 * Stand-in engine: starts the modules that the agent's class loader lists in
 * META-INF/services/pts.shade.com.alibaba.jvm.sandbox.core.weave.WeaveModule.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.manager.impl;

import java.lang.instrument.Instrumentation;
import java.util.ServiceLoader;

import pts.shade.com.alibaba.jvm.sandbox.core.CoreConfigure;
import pts.shade.com.alibaba.jvm.sandbox.core.manager.ProviderManager;
import pts.shade.com.alibaba.jvm.sandbox.core.weave.WeaveModule;
import pts.shade.com.alibaba.jvm.sandbox.core.weave.Weaver;

public class DefaultCoreModuleManager {
    private final CoreConfigure cfg;
    private final DefaultCoreLoadedClassDataSource classDataSource;
    private final ClassLoader moduleLoader;

    public DefaultCoreModuleManager(CoreConfigure cfg, Instrumentation inst,
            DefaultCoreLoadedClassDataSource classDataSource, ProviderManager providerManager, ClassLoader moduleLoader) {
        this.cfg = cfg;
        this.classDataSource = classDataSource;
        this.moduleLoader = moduleLoader;
    }

    /**
     * Unlike jvm-sandbox's reset, which unloads loaded modules before loading them again, this
     * only starts the listed modules.
     */
    public void reset() throws Exception {
        Weaver weaver = new Weaver(classDataSource);
        for (WeaveModule module : ServiceLoader.load(WeaveModule.class, moduleLoader)) {
            module.start(cfg.getAgentArgs(), weaver);
        }
    }
}
