/*
 * Stand-in for the agent gateway: answers the requests of the agent's transport, heartbeats among
 * them, with success, and prints each with its parameters. No licence check.
 */
package gateway;

import com.alibaba.csp.pts.util.codec.JsonCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AgentGateway {
    private final BlockingQueue<Map<String, Object>> heartbeats = new LinkedBlockingQueue<Map<String, Object>>();
    private HttpServer server;

    public void start(String host, int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String body = read(exchange.getRequestBody());
                String path = exchange.getRequestURI().getPath();
                System.out.println("agent request " + path + " " + body);
                if (path.endsWith("/heartbeat")) {
                    heartbeats.add(JsonCodec.fromJson(body, Map.class));
                }
                byte[] answer = "{\"success\": true, \"result\": \"ok\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        System.out.println("agent gateway listening on " + host + ":" + port);
    }

    /**
     * The parameters of the next heartbeat; null after the timeout.
     */
    public Map<String, Object> awaitHeartbeat(long timeoutMillis) throws InterruptedException {
        return heartbeats.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
