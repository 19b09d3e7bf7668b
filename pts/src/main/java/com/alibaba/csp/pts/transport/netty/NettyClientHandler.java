/*
 * Sits last in each channel pipeline and dispatches each decoded Command by its numeric type to
 * the inbound handler registered for that type. It runs that handler on a small thread pool
 * instead of the event loop thread. When the channel becomes active, it hands a locally built
 * register command straight to the REGISTER handler. Idle events are only logged, and any pipeline
 * exception closes the channel.
 */
package com.alibaba.csp.pts.transport.netty;

import com.alibaba.csp.pts.model.transport.Command;
import com.alibaba.csp.pts.model.transport.CommandType;
import com.alibaba.csp.pts.model.transport.RegisterCommand;
import com.alibaba.csp.pts.util.concurrent.limiter.IntervalRateLimiter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pts.shade.io.netty.channel.ChannelHandlerContext;
import pts.shade.io.netty.channel.ChannelInboundHandler;
import pts.shade.io.netty.channel.SimpleChannelInboundHandler;
import pts.shade.io.netty.handler.timeout.IdleState;
import pts.shade.io.netty.handler.timeout.IdleStateEvent;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class NettyClientHandler extends SimpleChannelInboundHandler<Command> {
    private static final Logger LOGGER = LoggerFactory.getLogger(NettyClientHandler.class);

    /**
     * A copy taken when the handler is built, so handlers registered later in the initializer
     * never reach this channel.
     */
    private Map<Integer, ChannelInboundHandler> handlers = new HashMap<Integer, ChannelInboundHandler>(10);
    private ThreadPoolExecutor executor;

    /**
     * Shared by all channels, so heartbeat receipt logging is throttled process-wide, while every
     * other command type is logged each time.
     */
    private static final IntervalRateLimiter HB_LOG_LIMITER = new IntervalRateLimiter(60);

    public NettyClientHandler(Map<Integer, ChannelInboundHandler> handlers) {
        this.handlers.putAll(handlers);
        // Each channel gets its own pool of 4 fixed threads and a queue of 128. When the queue is
        // full, DiscardOldestPolicy silently drops the oldest waiting command to make room for the
        // new one.
        this.executor = new ThreadPoolExecutor(4, 4, 1, TimeUnit.MINUTES,
                new ArrayBlockingQueue<Runnable>(128),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, final Command command) throws Exception {
        // Unknown types are dropped before logging or queuing, so nothing reaches the pool for
        // them.
        final ChannelInboundHandler handler = handlers.get(command.getType());
        if (handler == null) {
            LOGGER.error("received unknown command, type={}", command.getType());
            return;
        }

        if (CommandType.HEARTBEAT.getNumber() == command.getType()) {
            if (HB_LOG_LIMITER.tryAcquire()) {
                LOGGER.info("received {} from {}", CommandType.forNumber(command.getType()), command.getServerId());
            }
        } else {
            LOGGER.info("received {} from {}", CommandType.forNumber(command.getType()), command.getServerId());
        }

        // 异步执行命令
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // submit wraps the task in a Future that nobody reads, so an uncaught
                    // exception would vanish; the catch makes handler failures visible in the log.
                    handler.channelRead(ctx, command);
                } catch (Throwable cause) {
                    LOGGER.error(String.format("%s process failed", handler.getClass().getSimpleName()), cause);
                }
            }
        });
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        LOGGER.info("channelActive {}", ctx.channel().remoteAddress());

        // The register command is built locally with an empty server id and an empty
        // RegisterCommand body. It is passed to the handler synchronously on the event loop
        // thread, so the type field is not needed for dispatch.
        ChannelInboundHandler handler = handlers.get(CommandType.REGISTER.getNumber());
        if (handler != null) {
            Command register = Command.newBuilder()
                    .setServerId("")
                    .setBody(RegisterCommand.newBuilder().build().toByteString())
                    .build();
            handler.channelRead(ctx, register);
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object event) {
        // These events come from the IdleStateHandler added by the initializer. They are logged
        // only, and the connection stays open.
        if (event instanceof IdleStateEvent) {
            IdleStateEvent idleEvent = (IdleStateEvent) event;
            if (idleEvent.state() == IdleState.WRITER_IDLE) {
                LOGGER.warn("write idle {}", ctx.channel().remoteAddress());
            } else if (idleEvent.state() == IdleState.READER_IDLE) {
                LOGGER.warn("read idle {}", ctx.channel().remoteAddress());
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // 发生异常时关闭连接
        LOGGER.error(String.format("exceptionCaught %s", ctx.channel().remoteAddress()), cause);
        // Closing the channel completes the closeFuture that NettyClient waits on, which leads to
        // cleanup and a later reconnect.
        ctx.close();
    }
}
