/*
 * Handles a register command from the server. It replaces any existing server connection with one
 * bound to the command's server id and the channel context, replies with feedback describing this
 * process, and then starts the jar scanner. The new connection is stored in the shared
 * ConnectionContainer, where heartbeat handling later reads it.
 */
package com.alibaba.csp.pts.transport.netty.handler;

import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.alibaba.csp.pts.model.transport.Command;
import com.alibaba.csp.pts.model.transport.CommandType;
import com.alibaba.csp.pts.model.transport.RegisterFeedback;
import com.alibaba.csp.pts.transport.api.CommandHandler;
import com.alibaba.csp.pts.transport.api.SenderCallback;
import com.alibaba.csp.pts.transport.netty.ConnectionContainer;
import com.alibaba.csp.pts.transport.netty.NettyFeedbackSender;
import com.alibaba.csp.pts.transport.netty.ServerConnection;
import com.alibaba.csp.pts.transport.util.PtsScannerProvider;
import com.alibaba.csp.pts.util.codec.JsonCodec;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import pts.shade.io.netty.channel.ChannelHandlerContext;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class RegisterCommandHandler implements CommandHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(RegisterCommandHandler.class);

    @Override
    public CommandType getType() {
        return CommandType.REGISTER;
    }

    @Override
    public void handle(Command command, Object ctx) {

        // The previous connection is closed quietly before the new one replaces it, so the old
        // channel is not left open after a re-register.
        ServerConnection connection = ConnectionContainer.getInstance().getConnection();
        if (connection != null) {
            connection.closeQuietly();
        }

        // The cast requires ctx to be a Netty ChannelHandlerContext, which is what the inbound
        // handler passes.
        connection = new ServerConnection(command.getServerId(), (ChannelHandlerContext)ctx);

        ConnectionContainer.getInstance().addConnection(connection);


        // A null region id is sent as an empty string rather than null.
        String regionId = SystemConfigManager.REGION_ID;
        if (regionId == null) {
            regionId = "";
        }
        RegisterFeedback feedback = RegisterFeedback.newBuilder()
                .setApp(SystemConfigManager.getAppName())
                .setNamespace(SystemConfigManager.getNamespace())
                .setHostname(SystemConfigManager.getHostName())
                .setIp(SystemConfigManager.getHostAddress())
                .setVersion(SystemConfigManager.getVersionFromAhas())
                .setPid(SystemConfigManager.getPid())
                .setLicenseKey(SystemConfigManager.getLicenseKey())
                .setJvmOptions(formatJvmOptions())
                .setAhasTag("AHAS")
                .setRegionId(regionId)
                .build();
        // The feedback is sent with status "200" and message "success". A failed send is only
        // logged, and the jar scanner below still starts.
        NettyFeedbackSender.getInstance().send(feedback, "200", "success", new SenderCallback() {

            @Override
            public void onCompleted(boolean success, String msg) {
                if (!success) {
                    LOGGER.warn("failed to send register to server.");
                    return;
                }

            }
        });
        PtsScannerProvider.startJarScanner();
    }

    /**
     * Builds a JSON array of the launch command followed by the JVM input arguments. For a command
     * "app.Main --port 80" run with -Xmx1g, the result is ["app.Main --port 80","-Xmx1g"]. Either
     * part is left out when it is null or empty, giving [] when both are.
     */
    private String formatJvmOptions() {

        List<String> arguments = new ArrayList<String>();
        String javaCommand = System.getProperty("sun.java.command");
        if (javaCommand != null && !javaCommand.isEmpty()) {
            arguments.add(javaCommand);
        }

        List<String> javaArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
        if (javaArgs != null && !javaArgs.isEmpty()) {
            arguments.addAll(javaArgs);
        }

        return JsonCodec.toJson(arguments);
    }
}
