/*
 * Each invoke opens a new connection, sends the request's params with a blocking POST to the host
 * and port from the client info, and turns every outcome, errors included, into a Response.
 * Handlers are only stored by name, and destroy empties that map.
 */
package com.taobao.csp.ahas.service.component.sentinel;

import com.alibaba.csp.pts.util.codec.JsonCodec;
import com.taobao.csp.ahas.service.api.client.ClientInfoService;
import com.taobao.csp.ahas.service.api.transport.TransportService;
import com.taobao.csp.ahas.transport.api.AgwRequestHandler;
import com.taobao.csp.ahas.transport.api.AgwRequestUri;
import com.taobao.csp.ahas.transport.api.Request;
import com.taobao.csp.ahas.transport.api.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SENTINEL component's transport: each request is POSTed as JSON to the agent gateway, whose
 * JSON answer is {"success": .., "error": .., "result": ..}.
 */
public class SentinelTransportService implements TransportService {
    private final Map<String, AgwRequestHandler> handlers = new ConcurrentHashMap<String, AgwRequestHandler>();
    /**
     * Null until init; invoke's NullPointerException from it is caught and returned as a failure.
     */
    private volatile ClientInfoService clientInfo;

    @Override
    public void init(ClientInfoService clientInfoService) {
        this.clientInfo = clientInfoService;
    }

    @Override
    public void registerHandler(String handlerName, AgwRequestHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * A request that cannot be sent or answered gives a failed response with the reason.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <R> Response<R> invoke(AgwRequestUri uri, Request request, Class<?> clazz) {
        try {
            URL url = new URL("http", clientInfo.getGatewayHost(), clientInfo.getGatewayPort(), uri.getPath());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // One value, 3000 ms for the SENTINEL client info, bounds both connecting and each
            // read.
            connection.setConnectTimeout(clientInfo.getTimeoutMs());
            connection.setReadTimeout(clientInfo.getTimeoutMs());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            // The stream is closed even if encoding or writing fails, and the body is fully sent
            // before the response code is asked for.
            try {
                out.write(JsonCodec.toJson(request.getParams()).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            // Any status but 200, 204 included, fails as, for example, "HTTP 500", without reading
            // the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Response.failure("HTTP " + connection.getResponseCode());
            }
            Map<String, Object> answer = JsonCodec.fromJson(read(connection.getInputStream()), Map.class);
            // Only a JSON boolean true counts; the string "true" or a missing field fails with the
            // error field's text, or "null" when it is absent.
            if (!Boolean.TRUE.equals(answer.get("success"))) {
                return Response.failure(String.valueOf(answer.get("error")));
            }
            Object result = answer.get("result");
            // The result is encoded back to JSON and decoded as clazz, String for the heartbeat;
            // the cast to R is unchecked, so a mismatch only shows where the caller uses the
            // value.
            return Response.success((R) (result == null ? null : JsonCodec.fromJson(JsonCodec.toJson(result), clazz)));
        } catch (Exception e) {
            return Response.failure(e.toString());
        }
    }

    @Override
    public void destroy() {
        handlers.clear();
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
