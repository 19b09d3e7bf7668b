/*
 * Stand-in engine: the engine's settings, from the feature string ("namespace=NAME;...") and the
 * agent's arguments.
 */
package pts.shade.com.alibaba.jvm.sandbox.core;

public class CoreConfigure {
    private final String namespace;
    private final String agentArgs;

    private CoreConfigure(String namespace, String agentArgs) {
        this.namespace = namespace;
        this.agentArgs = agentArgs;
    }

    /**
     * @param featureString may be null
     */
    public static CoreConfigure toConfigure(String featureString, String agentArgs) {
        String namespace = "default";
        if (featureString != null) {
            for (String feature : featureString.split(";")) {
                // Only namespace is read here; JVM-Sandbox's CoreConfigure keeps every feature for
                // its other settings.
                if (feature.trim().startsWith("namespace=")) {
                    namespace = feature.trim().substring("namespace=".length());
                }
            }
        }
        return new CoreConfigure(namespace, agentArgs);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getAgentArgs() {
        return agentArgs;
    }
}
