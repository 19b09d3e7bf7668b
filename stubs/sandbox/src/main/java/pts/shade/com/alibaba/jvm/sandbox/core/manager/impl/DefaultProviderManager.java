/*
 * Stand-in engine: the engine's providers; this engine has none.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.manager.impl;

import pts.shade.com.alibaba.jvm.sandbox.core.CoreConfigure;
import pts.shade.com.alibaba.jvm.sandbox.core.manager.ProviderManager;

public class DefaultProviderManager implements ProviderManager {

    public DefaultProviderManager(CoreConfigure cfg) {
    }
}
