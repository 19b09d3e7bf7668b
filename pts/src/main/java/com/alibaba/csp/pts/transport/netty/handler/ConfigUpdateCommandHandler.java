/*
 * Runs when the gateway sends a CONFIG_UPDATE command. The body is parsed as a ConfigUpdateCommand
 * and each of its three JSON strings is checked. Then the system, route and mock managers are
 * updated in that order, and the combined md5 is stored and answered with a 200 feedback. Any
 * exception on the way is logged and answered with a 500 instead, carrying whatever md5
 * SystemConfigManager holds at that point.
 */
package com.alibaba.csp.pts.transport.netty.handler;

import com.alibaba.csp.pts.config.manager.MockConfigManager;
import com.alibaba.csp.pts.config.manager.RouteConfigManager;
import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.alibaba.csp.pts.model.transport.Command;
import com.alibaba.csp.pts.model.transport.CommandType;
import com.alibaba.csp.pts.model.transport.ConfigUpdateCommand;
import com.alibaba.csp.pts.model.transport.ConfigUpdateFeedback;
import com.alibaba.csp.pts.transport.api.CommandHandler;
import com.alibaba.csp.pts.transport.netty.NettyFeedbackSender;
import com.alibaba.csp.pts.util.codec.JsonCodec;

import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * Applies the trace, route and mock configs pushed by the gateway and answers with the md5 of the
 * config now in force: the three md5s joined by commas.
 */
public class ConfigUpdateCommandHandler implements CommandHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigUpdateCommandHandler.class);

    @Override
    public CommandType getType() {
        return CommandType.CONFIG_UPDATE;
    }

    @Override
    public void handle(Command command, Object ctx) {
        String md5;
        try {
            ConfigUpdateCommand config = ConfigUpdateCommand.parseFrom(command.getBody());
            // Every config is read once before any is applied, so a bad one leaves all as they were.
            for (String json : new String[] {config.getTraceConfig(), config.getRouteConfig(), config.getMockConfig()}) {
                // A blank or null entry is checked as "{}" and so passes; only text Gson cannot
                // parse throws here, which jumps to the catch before any manager is called.
                JsonCodec.fromJson(StringUtils.defaultIfBlank(json, "{}"), Object.class);
            }
            SystemConfigManager.updateTraceConfig(config.getTraceConfig());
            RouteConfigManager.update(config.getRouteConfig());
            MockConfigManager.update(config.getMockConfig());

            // The md5s come with the command and are not computed here; for example a1, b2 and c3
            // give "a1,b2,c3".
            md5 = config.getTraceConfigMd5() + "," + config.getRouteConfigMd5() + "," + config.getMockConfigMd5();
            // This is stored only after all three updates returned, so from then on the heartbeat
            // reports the new value.
            SystemConfigManager.setConfigMd5(md5);
        } catch (Exception e) {
            LOGGER.warn("config update failed, {}", e.getMessage());
            ConfigUpdateFeedback feedback = ConfigUpdateFeedback.newBuilder()
                    .setConfigMd5(SystemConfigManager.getConfigMd5())
                    .build();
            // String.valueOf turns an exception without a message into the text "null" instead of
            // passing null on.
            NettyFeedbackSender.getInstance().send(feedback, "500", String.valueOf(e.getMessage()), null);
            return;
        }
        LOGGER.info("config updated, md5 {}", md5);
        // Reached only when the try block finished, so md5 is always assigned here.
        NettyFeedbackSender.getInstance().send(ConfigUpdateFeedback.newBuilder().setConfigMd5(md5).build(),
                "200", "success", null);
    }
}
