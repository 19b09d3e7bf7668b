/*
 * Starts the sandbox core when the agent is loaded. It builds a configuration from a JVM system
 * property and the agent arguments, then builds a loaded-class data source, a provider manager and
 * a core module manager from that configuration. It initializes SpyUtils with the configured
 * namespace and finally calls reset on the module manager. Any exception is logged and rethrown
 * unchecked, and the startup time is logged either way.
 */
package com.taobao.csp.ahas;

import java.lang.instrument.Instrumentation;

import pts.shade.com.alibaba.jvm.sandbox.core.CoreConfigure;
import pts.shade.com.alibaba.jvm.sandbox.core.manager.ProviderManager;
import pts.shade.com.alibaba.jvm.sandbox.core.manager.impl.DefaultCoreLoadedClassDataSource;
import pts.shade.com.alibaba.jvm.sandbox.core.manager.impl.DefaultCoreModuleManager;
import pts.shade.com.alibaba.jvm.sandbox.core.manager.impl.DefaultProviderManager;
import pts.shade.com.alibaba.jvm.sandbox.core.util.SpyUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class AgentLauncher {

    private static Logger LOGGER = LoggerFactory.getLogger(AgentLauncher.class);

    public static void launch(final String agentArgs, final Instrumentation inst) {
        // The start time is taken before the try block so that the finally block can report the
        // elapsed time on both success and failure.
        final long initStart = System.currentTimeMillis();
        LOGGER.info("pts sandbox agent starting ...");
        try {
            // This is the feature string for the core configuration; if the property is unset,
            // null is passed to toConfigure.
            String featureString = System.getProperty("pts.sandboxCoreFeatureString");
            // The loader of AgentMain, not of this class, is the one handed to the module manager.
            final ClassLoader agentLoader = AgentMain.class.getClassLoader();

            // CoreModule核心模块
            final CoreConfigure cfg = CoreConfigure.toConfigure(featureString, agentArgs);

            // 构建ClassDataSource
            final DefaultCoreLoadedClassDataSource ds = new DefaultCoreLoadedClassDataSource(inst,
                    true);
            final ProviderManager providerManager = new DefaultProviderManager(cfg);

            // 构建核心引导单元
            final DefaultCoreModuleManager moduleManager = new DefaultCoreModuleManager(cfg,
                    inst,
                    ds,
                    providerManager,
                    agentLoader);

            // 初始化SpyUtils
            SpyUtils.init(cfg.getNamespace());

            // The reset is the last step, so it runs only after SpyUtils has been initialized with
            // the namespace.
            moduleManager.reset();

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Wrapping lets checked exceptions out of a method with no throws clause, so the
            // caller sees the launch failure after it has been logged.
            throw new RuntimeException(e);
        } finally {
            final long initCost = System.currentTimeMillis() - initStart;
            LOGGER.info("pts sandbox agent start cost {}ms", initCost);
        }
    }

}
