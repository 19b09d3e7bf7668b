package com.taobao.csp.ahas;

import com.alibaba.csp.pts.model.transport.ConfigUpdateFeedback;
import com.alibaba.csp.pts.model.transport.Feedback;
import com.alibaba.csp.pts.model.transport.FeedbackType;
import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import gateway.AgentGateway;
import gateway.CommandGateway;
import net.bytebuddy.agent.ByteBuddyAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Attaches the agent to the test JVM once, with the stand-in gateways on 127.0.0.1.
 */
public class AttachedAgent {
    public static final int COMMAND_PORT = 19601;
    public static final int AGENT_PORT = 19602;

    private static CommandGateway commandGateway;
    private static AgentGateway agentGateway;
    private static final List<SpanUploadFeedback.TraceSpan> SPANS = new ArrayList<SpanUploadFeedback.TraceSpan>();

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

    /**
     * The first span uploaded to the stand-in gateway with that rpc.api, waiting up to 15 s, or the
     * given time; null when none came.
     */
    public static SpanUploadFeedback.TraceSpan awaitSpan(String rpcApi) throws Exception {
        return awaitSpan(rpcApi, 15000);
    }

    public static synchronized SpanUploadFeedback.TraceSpan awaitSpan(String rpcApi, long timeoutMillis) throws Exception {
        start();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (SpanUploadFeedback.TraceSpan span : SPANS) {
                if (rpcApi.equals(span.getTagsMap().get("rpc.api"))) {
                    SPANS.remove(span);
                    return span;
                }
            }
            long left = end - System.currentTimeMillis();
            Feedback feedback = left > 0 ? commandGateway.await(FeedbackType.SPAN_UPLOAD, left) : null;
            if (feedback == null) {
                return null;
            }
            SPANS.addAll(SpanUploadFeedback.parseFrom(feedback.getBody()).getSpansList());
        }
    }

    /**
     * Waits for the start of the next second, so that a few quick calls fall into one second of
     * the flow-control limits.
     */
    public static void awaitStartOfSecond() throws InterruptedException {
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(5);
        }
    }

    /**
     * Pushes the configs through the stand-in gateway and waits until the agent has applied them.
     */
    public static void pushConfig(String trace, String route, String mock) throws Exception {
        String md5 = commandGateway().pushConfig(trace, route, mock);
        for (Feedback feedback; (feedback = commandGateway.await(FeedbackType.CONFIG_UPDATE, 15000)) != null; ) {
            if (md5.equals(ConfigUpdateFeedback.parseFrom(feedback.getBody()).getConfigMd5())) {
                return;
            }
        }
        throw new IllegalStateException("the agent did not apply the config");
    }
}
