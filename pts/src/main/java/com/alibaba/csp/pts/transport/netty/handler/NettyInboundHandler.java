/*
 * Bridges Netty to the command layer: every decoded Command is passed, with the channel's
 * ChannelHandlerContext as the untyped context, to the single CommandHandler given at
 * construction.
 */
package com.alibaba.csp.pts.transport.netty.handler;

import com.alibaba.csp.pts.model.transport.Command;
import com.alibaba.csp.pts.transport.api.CommandHandler;

import pts.shade.io.netty.channel.ChannelHandlerContext;
import pts.shade.io.netty.channel.SimpleChannelInboundHandler;

public class NettyInboundHandler extends SimpleChannelInboundHandler<Command> {

    private CommandHandler commandHandler;

    public NettyInboundHandler(CommandHandler commandHandler) {
        this.commandHandler = commandHandler;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Command command) throws Exception {
        // Handlers that cast ctx, such as registration, rely on it being this
        // ChannelHandlerContext.
        commandHandler.handle(command, ctx);
    }

}
