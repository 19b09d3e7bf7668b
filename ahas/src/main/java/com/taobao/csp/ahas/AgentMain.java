package com.taobao.csp.ahas;

import java.lang.instrument.Instrumentation;

/**
 * Entry of the agent, for -javaagent and for attaching to a running JVM.
 */
public class AgentMain {

    public static void premain(String agentArgs, Instrumentation inst) {
        AgentLauncher.launch(agentArgs, inst);
    }

    public static void agentmain(String agentArgs, Instrumentation inst) {
        AgentLauncher.launch(agentArgs, inst);
    }
}
