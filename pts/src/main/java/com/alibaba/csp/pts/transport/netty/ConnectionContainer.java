package com.alibaba.csp.pts.transport.netty;

/**
 * Holds the one gateway connection of the process; null between connections.
 */
public class ConnectionContainer {
    private static final ConnectionContainer INSTANCE = new ConnectionContainer();

    private volatile ServerConnection connection;

    public static ConnectionContainer getInstance() {
        return INSTANCE;
    }

    public ServerConnection getConnection() {
        return connection;
    }

    public void addConnection(ServerConnection connection) {
        this.connection = connection;
    }

    /**
     * Closes the held connection, if any, and forgets it.
     */
    public void removeConnection() {
        ServerConnection old = connection;
        connection = null;
        if (old != null) {
            old.closeQuietly();
        }
    }
}
