/*
 * Stand-in engine: the engine's providers; this engine has none.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.manager;

public interface ProviderManager {
}
