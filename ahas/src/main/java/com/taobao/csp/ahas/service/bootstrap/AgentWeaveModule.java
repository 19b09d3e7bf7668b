/*
 * Called by the weave engine on start; hands its Weaver to a new AgentBootstrap and launches it
 * with the agent arguments.
 */
package com.taobao.csp.ahas.service.bootstrap;

import pts.shade.com.alibaba.jvm.sandbox.core.weave.WeaveModule;
import pts.shade.com.alibaba.jvm.sandbox.core.weave.Weaver;

/**
 * The agent's module, started by the engine.
 */
public class AgentWeaveModule implements WeaveModule {

    @Override
    public void start(String agentArgs, Weaver weaver) {
        new AgentBootstrap(weaver).launch(agentArgs);
    }
}
