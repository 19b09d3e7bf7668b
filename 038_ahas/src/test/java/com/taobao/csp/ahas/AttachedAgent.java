package com.taobao.csp.ahas;

import gateway.AgentGateway;
import gateway.CommandGateway;
import net.bytebuddy.agent.ByteBuddyAgent;

/**
 * Attaches the agent to the test JVM once, with the stand-in gateways on 127.0.0.1.
 */
public class AttachedAgent {
    public static final int COMMAND_PORT = 19601;
    public static final int AGENT_PORT = 19602;

    private static CommandGateway commandGateway;
    private static AgentGateway agentGateway;

    public static synchronized void start() throws Exception {
        if (commandGateway != null) {
            return;
        }
        System.setProperty("pts.gateway.endpoints", "127.0.0.1:" + COMMAND_PORT);
        System.setProperty("ahas.gateway.port", String.valueOf(AGENT_PORT));
        System.setProperty("pts.app.name", "test-app");
        commandGateway = new CommandGateway("gw-test");
        commandGateway.start("127.0.0.1", COMMAND_PORT);
        agentGateway = new AgentGateway();
        agentGateway.start("127.0.0.1", AGENT_PORT);
        AgentMain.agentmain("", ByteBuddyAgent.install());
    }

    public static CommandGateway commandGateway() throws Exception {
        start();
        return commandGateway;
    }

    public static AgentGateway agentGateway() throws Exception {
        start();
        return agentGateway;
    }
}
