package com.alibaba.csp.pts.transport.api;

import com.alibaba.csp.pts.model.transport.Command;
import com.alibaba.csp.pts.model.transport.CommandType;

/**
 * Handles one type of gateway command. Implementations are listed in
 * META-INF/services/com.alibaba.csp.pts.transport.api.CommandHandler.
 */
public interface CommandHandler {

    CommandType getType();

    /**
     * @param ctx the Netty channel context the command arrived on
     */
    void handle(Command command, Object ctx);
}
