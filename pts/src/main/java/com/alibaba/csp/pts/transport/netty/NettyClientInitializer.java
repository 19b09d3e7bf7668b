/*
 * Builds the pipeline for each new socket channel: idle detection, varint32 length framing,
 * protobuf decoding into Command on the way in and protobuf encoding on the way out, then the
 * dispatching NettyClientHandler.
 */
package com.alibaba.csp.pts.transport.netty;

import com.alibaba.csp.pts.model.transport.Command;
import com.alibaba.csp.pts.model.transport.CommandType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pts.shade.io.netty.channel.ChannelInboundHandler;
import pts.shade.io.netty.channel.ChannelInitializer;
import pts.shade.io.netty.channel.ChannelPipeline;
import pts.shade.io.netty.channel.socket.SocketChannel;
import pts.shade.io.netty.handler.codec.protobuf.ProtobufDecoder;
import pts.shade.io.netty.handler.codec.protobuf.ProtobufEncoder;
import pts.shade.io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import pts.shade.io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import pts.shade.io.netty.handler.timeout.IdleStateHandler;

public class NettyClientInitializer extends ChannelInitializer<SocketChannel> {
    private Map<Integer, ChannelInboundHandler> handlers = new HashMap<Integer, ChannelInboundHandler>(10);

    /**
     * A second registration for the same type replaces the first. The map is copied into each new
     * NettyClientHandler in initChannel, so registrations made after a channel exists only affect
     * channels created later.
     */
    public void registerHandler(CommandType type, ChannelInboundHandler commandHandler) {
        handlers.put(type.getNumber(), commandHandler);
    }

    @Override
    protected void initChannel(SocketChannel channel) {
        ChannelPipeline pipeline = channel.pipeline();

        // Fires a reader-idle or writer-idle event after 10 seconds without reads or writes; the
        // all-idle check is disabled with 0.
        pipeline.addLast(new IdleStateHandler(10, 10, 0, TimeUnit.SECONDS));

        // 拆包(解码)
        pipeline.addLast(new ProtobufVarint32FrameDecoder());
        // deserialize bytes to Command
        pipeline.addLast(new ProtobufDecoder(Command.getDefaultInstance()));
        // 拼包(编码)
        pipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
        // serialize message to bytes
        pipeline.addLast(new ProtobufEncoder());

        // Inbound bytes pass through the frame decoder and then the Command decoder, while
        // outbound messages pass through the encoder and then the length prepender, so this order
        // keeps both directions framed the same way.
        pipeline.addLast(new NettyClientHandler(handlers));
    }
}
