/*
 * Stand-in for the command gateway, the server that the agent's NettyClient connects to. It speaks
 * the project's Command/Feedback messages over varint32 frames, prints every feedback it receives,
 * sends HEARTBEAT commands and pushes CONFIG_UPDATE to each agent that registers. No licence check.
 */
package gateway;

import com.alibaba.csp.pts.model.transport.Command;
import com.alibaba.csp.pts.model.transport.CommandType;
import com.alibaba.csp.pts.model.transport.ConfigGetFeedback;
import com.alibaba.csp.pts.model.transport.ConfigUpdateCommand;
import com.alibaba.csp.pts.model.transport.ConfigUpdateFeedback;
import com.alibaba.csp.pts.model.transport.Feedback;
import com.alibaba.csp.pts.model.transport.FeedbackType;
import com.alibaba.csp.pts.model.transport.HeartbeatFeedback;
import com.alibaba.csp.pts.model.transport.LogUploadFeedback;
import com.alibaba.csp.pts.model.transport.RegisterFeedback;
import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pts.shade.com.google.protobuf.ByteString;
import pts.shade.com.google.protobuf.Message;
import pts.shade.com.google.protobuf.TextFormat;
import pts.shade.io.netty.bootstrap.ServerBootstrap;
import pts.shade.io.netty.channel.Channel;
import pts.shade.io.netty.channel.ChannelHandlerContext;
import pts.shade.io.netty.channel.ChannelInitializer;
import pts.shade.io.netty.channel.SimpleChannelInboundHandler;
import pts.shade.io.netty.channel.group.ChannelGroup;
import pts.shade.io.netty.channel.group.DefaultChannelGroup;
import pts.shade.io.netty.channel.nio.NioEventLoopGroup;
import pts.shade.io.netty.channel.socket.SocketChannel;
import pts.shade.io.netty.channel.socket.nio.NioServerSocketChannel;
import pts.shade.io.netty.handler.codec.protobuf.ProtobufDecoder;
import pts.shade.io.netty.handler.codec.protobuf.ProtobufEncoder;
import pts.shade.io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import pts.shade.io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import pts.shade.io.netty.util.concurrent.GlobalEventExecutor;

public class CommandGateway {
    private final String serverId;
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private final ChannelGroup agents = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private final List<Feedback> received = new ArrayList<Feedback>();
    private volatile ConfigUpdateCommand config;

    public CommandGateway(String serverId) {
        this.serverId = serverId;
    }

    public void start(String host, int port) throws InterruptedException {
        new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(Feedback.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
                                new FeedbackHandler());
                    }
                }).bind(host, port).sync();
        group.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                agents.writeAndFlush(command(CommandType.HEARTBEAT, ByteString.EMPTY));
            }
        }, 3, 3, TimeUnit.SECONDS);
        System.out.println("command gateway listening on " + host + ":" + port);
    }

    /**
     * Sets the configs pushed to each agent that registers from now on, and pushes them to the
     * agents connected now.
     *
     * @return the md5 an agent answers once it has applied them
     */
    public String pushConfig(String trace, String route, String mock) {
        config = ConfigUpdateCommand.newBuilder()
                .setTraceConfig(trace).setTraceConfigMd5(md5(trace))
                .setRouteConfig(route).setRouteConfigMd5(md5(route))
                .setMockConfig(mock).setMockConfigMd5(md5(mock))
                .build();
        agents.writeAndFlush(command(CommandType.CONFIG_UPDATE, config.toByteString()));
        return md5(trace) + "," + md5(route) + "," + md5(mock);
    }

    /**
     * Waits for the next feedback of that type not yet taken, and takes it; null after the timeout.
     */
    public synchronized Feedback await(FeedbackType type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Iterator<Feedback> it = received.iterator(); it.hasNext(); ) {
                Feedback feedback = it.next();
                if (feedback.getType() == type.getNumber()) {
                    it.remove();
                    return feedback;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    public void closeConnections() {
        agents.close().awaitUninterruptibly();
    }

    public void stop() {
        closeConnections();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS).awaitUninterruptibly();
    }

    private Command command(CommandType type, ByteString body) {
        return Command.newBuilder().setType(type.getNumber()).setServerId(serverId).setBody(body).build();
    }

    private static Class<? extends Message> bodyType(FeedbackType type) {
        switch (type) {
            case REGISTER: return RegisterFeedback.class;
            case HEARTBEAT: return HeartbeatFeedback.class;
            case SPAN_UPLOAD: return SpanUploadFeedback.class;
            case CONFIG_UPDATE: return ConfigUpdateFeedback.class;
            case LOG_UPLOAD: return LogUploadFeedback.class;
            case CONFIG_GET: return ConfigGetFeedback.class;
            default: return Message.class;
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private class FeedbackHandler extends SimpleChannelInboundHandler<Feedback> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            agents.add(ctx.channel());
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Feedback feedback) throws Exception {
            FeedbackType type = FeedbackType.forNumber(feedback.getType());
            Message body = type == null ? null : (Message) bodyType(type).getMethod("parseFrom", ByteString.class)
                    .invoke(null, feedback.getBody());
            System.out.println("feedback " + type + " from " + feedback.getAgentId() + " code=" + feedback.getCode()
                    + " message=" + feedback.getMessage() + " body={" + (body == null ? "" : TextFormat.shortDebugString(body)) + "}");
            synchronized (CommandGateway.this) {
                received.add(feedback);
                CommandGateway.this.notifyAll();
            }
            if (type == FeedbackType.REGISTER && config != null) {
                ctx.writeAndFlush(command(CommandType.CONFIG_UPDATE, config.toByteString()));
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            System.out.println("connection error " + cause);
            ctx.close();
        }
    }
}
