/*
 * Handles heartbeat commands by filling in the server id of the current server connection. The id
 * is taken from the command only when a connection exists and it has no id yet.
 */
package com.alibaba.csp.pts.transport.netty.handler;

import com.alibaba.csp.pts.model.transport.Command;
import com.alibaba.csp.pts.model.transport.CommandType;
import com.alibaba.csp.pts.transport.api.CommandHandler;
import com.alibaba.csp.pts.transport.netty.ConnectionContainer;
import com.alibaba.csp.pts.transport.netty.ServerConnection;

import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class HeartbeatCommandHandler implements CommandHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(HeartbeatCommandHandler.class);


    @Override
    public CommandType getType() {
        return CommandType.HEARTBEAT;
    }

    @Override
    public void handle(Command command, Object ctx) {

        // An id that is already set, for example by registration, is kept; a blank one (null,
        // empty or whitespace) is replaced.
        ServerConnection connection = ConnectionContainer.getInstance().getConnection();
        if (connection != null && StringUtils.isBlank(connection.getServerId())) {
            connection.setServerId(command.getServerId());
        }
    }
}
