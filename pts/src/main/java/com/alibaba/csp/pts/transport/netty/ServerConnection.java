/*
 * Holds the channel context of one gateway connection and the server id tied to it. A closed flag,
 * once set by closeQuietly, makes sendMessage throw instead of writing.
 */
package com.alibaba.csp.pts.transport.netty;

import com.alibaba.csp.pts.model.transport.Feedback;

import pts.shade.io.netty.channel.ChannelFuture;
import pts.shade.io.netty.channel.ChannelHandlerContext;

public class ServerConnection {
    private String serverId;
    private ChannelHandlerContext context;
    private boolean closed;

    public ServerConnection(String serverId, ChannelHandlerContext context) {
        this.serverId = serverId;
        this.context = context;
        this.closed = false;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public ChannelHandlerContext getContext() {
        return context;
    }

    /**
     * Returns the write future without waiting on it, so a write that fails after this returns is
     * only visible through that future.
     */
    public ChannelFuture sendMessage(Feedback message) {
        if (isClosed()) {
            throw new IllegalArgumentException("connection invalid");
        }
        return context.writeAndFlush(message);
    }

    /**
     * Sets the flag before closing, so sends that follow fail fast even if closing the context
     * throws, and any such exception is swallowed.
     */
    public void closeQuietly() {
        closed = true;

        try {
            if (context != null) {
                context.close();
            }
        } catch (Exception e) {
        }
    }

    public boolean isClosed() {
        return closed;
    }
}
