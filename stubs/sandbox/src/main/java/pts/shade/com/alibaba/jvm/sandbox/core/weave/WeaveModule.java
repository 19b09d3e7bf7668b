/*
 * Stand-in engine: what the engine starts on reset, found through META-INF/services in the agent's
 * class loader.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.weave;

public interface WeaveModule {

    void start(String agentArgs, Weaver weaver) throws Exception;
}
