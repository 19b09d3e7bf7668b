package gateway;

import com.alibaba.csp.pts.transport.netty.NettyClient;

/**
 * One stand-in command gateway on 127.0.0.1 per test JVM, with the agent's NettyClient connected
 * to it.
 */
public class LinkedGateway {
    private static CommandGateway gateway;

    public static synchronized CommandGateway get() throws InterruptedException {
        if (gateway == null) {
            System.setProperty("pts.gateway.endpoints", "127.0.0.1:19501");
            System.setProperty("pts.app.name", "test-app");
            gateway = new CommandGateway("gw-test");
            gateway.start("127.0.0.1", 19501);
            NettyClient.getInstance().start();
        }
        return gateway;
    }
}
