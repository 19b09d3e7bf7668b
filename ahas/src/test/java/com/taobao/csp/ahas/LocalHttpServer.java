/*
 * Binds a JDK HttpServer to a free port on the loopback address. Every path goes to one handler,
 * which records the request headers and answers 200 with "ok". url() builds addresses from the
 * port the system chose, so tests never pick a port of their own.
 */
package com.taobao.csp.ahas;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 that answers "ok" and keeps the headers of each request.
 */
public class LocalHttpServer {
    /**
     * Filled on the server's dispatch thread and read on the test's thread; a copy-on-write list
     * lets those reads run without locking.
     */
    public final List<Headers> requests = new CopyOnWriteArrayList<Headers>();
    private final HttpServer server;

    public LocalHttpServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                requests.add(exchange.getRequestHeaders());
                byte[] body = "ok".getBytes("UTF-8");
                // The body length is known up front, so the response goes out with a fixed
                // Content-Length of 2.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                // Closing the body stream ends the exchange.
                out.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
