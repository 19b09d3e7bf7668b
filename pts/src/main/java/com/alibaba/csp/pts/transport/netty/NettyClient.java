/*
 * Keeps a single outbound connection to one gateway endpoint and reconnects after it ends. The
 * constructor loads every CommandHandler through the SPI loader and registers each one, wrapped,
 * with the shared channel initializer under its type. start launches the heartbeat sender and
 * schedules a task that picks an endpoint, connects, and then blocks its thread until the channel
 * closes. scheduleWithFixedDelay waits for a run to return, so the next attempt begins 5 seconds
 * after the previous connection ends. The eventLoopGroup field is written by that task and read by
 * shutdown.
 */
package com.alibaba.csp.pts.transport.netty;

import com.alibaba.csp.pts.config.manager.SystemConfigManager;
import com.alibaba.csp.pts.transport.api.CommandHandler;
import com.alibaba.csp.pts.transport.netty.handler.NettyInboundHandler;
import com.alibaba.csp.pts.util.resource.SpiServiceLoader;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import pts.shade.io.netty.bootstrap.Bootstrap;
import pts.shade.io.netty.channel.ChannelFuture;
import pts.shade.io.netty.channel.EventLoopGroup;
import pts.shade.io.netty.channel.nio.NioEventLoopGroup;
import pts.shade.io.netty.channel.socket.nio.NioSocketChannel;
import pts.shade.org.apache.commons.lang3.RandomUtils;
import pts.shade.org.apache.commons.lang3.StringUtils;
import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

public class NettyClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(NettyClient.class);

    private static final NettyClient INSTANCE = new NettyClient();

    /**
     * connection use only one multiplex connection the server,
     * but schelude may disconnect and reconnect to anther server.
     */
    private EventLoopGroup eventLoopGroup;
    private Bootstrap bootstrap;

    private NettyClientInitializer initializer;
    private HeartbeatSender heartbeatSender;

    /**
     * Round-robin cursor for selectEndpoint; -1 means no endpoint has been picked yet.
     */
    private AtomicInteger index = new AtomicInteger(-1);
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "pts-netty-client");
        }
    });

    public static NettyClient getInstance() {
        return INSTANCE;
    }

    public NettyClient() {
        initializer = new NettyClientInitializer();
        // Handlers are keyed by type in a map, so if two loaded handlers report the same type, the
        // one registered later replaces the earlier one.
        List<CommandHandler> handlers = SpiServiceLoader.load(CommandHandler.class);
        for (CommandHandler handler : handlers) {
            LOGGER.info("registerHandler, {}, {}", handler.getType(), handler.getClass().getName());
            initializer.registerHandler(handler.getType(), new NettyInboundHandler(handler));
        }

        heartbeatSender = new HeartbeatSender();
    }

    /**
     * Each call schedules one more reconnect task, so this is meant to run once.
     */
    public void start() {
        heartbeatSender.start();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                String endpoint = selectEndpoint();
                if (endpoint != null && !endpoint.isEmpty()) {
                    // A value without a ":port" part makes hostAndPort[1] throw, and a non-numeric
                    // port makes Integer.valueOf throw. Both are caught below, and the endpoint is
                    // retried on a later run.
                    String[] hostAndPort = StringUtils.split(endpoint, ":");
                    try {
                        eventLoopGroup = new NioEventLoopGroup();
                        bootstrap = new Bootstrap();
                        bootstrap.group(eventLoopGroup)
                                .channel(NioSocketChannel.class)
                                .handler(initializer);
                        // 连接网关前设置当前server
                        SystemConfigManager.setCurrentServer(endpoint);

                        LOGGER.info("start, gateway endpoint = {}", endpoint);
                        // The first sync blocks until the connect succeeds or throws. The second
                        // holds this scheduler thread for the whole life of the connection, which
                        // stops another run from starting while it is open.
                        ChannelFuture channelFuture = bootstrap.connect(hostAndPort[0], Integer.valueOf(hostAndPort[1])).sync();
                        channelFuture.channel().closeFuture().sync();
                        LOGGER.warn("connection closed.");
                    } catch (Exception e) {
                        // retry later.
                        LOGGER.warn("error occurred, {}, reconnect later.", e.getMessage());
                    } finally {
                        // This runs after a normal close and after a failure alike. It clears the
                        // registered connection and the current server, then discards the group,
                        // so each attempt builds a fresh group.
                        ConnectionContainer.getInstance().removeConnection();
                        SystemConfigManager.setCurrentServer(null);

                        eventLoopGroup.shutdownGracefully();
                    }
                } else {
                    LOGGER.warn("gateway endpoint not found, try later.");
                }
            }
        }, 1, 5, TimeUnit.SECONDS);
    }

    /**
     * Picks a random first endpoint, then walks the list in order. For example, with 3 servers and
     * a random start of 2, the first call returns servers[2] and leaves index at 3. The next call
     * sees 3 >= 3, resets to 0 and returns servers[0]. If the list shrinks below the cursor, the
     * cursor also wraps to 0. Returns null when no endpoints are configured.
     */
    private String selectEndpoint() {
        List<String> servers = SystemConfigManager.getGatewayEndpoints();
        if (servers == null || servers.isEmpty()) {
            return null;
        }

        // 首次选择时随机选中一个节点, 之后依次轮询.
        if (index.get() < 0) {
            index.set(RandomUtils.nextInt(0, servers.size()));
        }
        if (index.get() >= servers.size()) {
            index.set(0);
        }

        return servers.get(index.getAndIncrement());
    }

    /**
     * Shutting down the event loop group closes its channel, which releases the task blocked on
     * closeFuture. scheduler.shutdown then cancels the periodic task with the executor's default
     * policy, so no new connection is attempted.
     */
    public void shutdown() {
        LOGGER.warn("shutdown now.");

        heartbeatSender.shutdown();
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        scheduler.shutdown();
    }
}
