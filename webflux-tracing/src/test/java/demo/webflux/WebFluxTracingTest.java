/*
 * Checks the WebFlux server tracing end to end with the agent attached. A Reactor Netty server
 * answers "ok", a 500 for /boom and a 404 for /missing. A client span's context goes out as
 * headers on every request. The uploaded server spans are then checked for the caller's trace and
 * parent ids, result codes, query parameter and error message.
 */
package demo.webflux;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.alibaba.csp.pts.tracer.TracerFactory;
import com.alibaba.csp.pts.tracer.api.ClientTracer;
import com.alibaba.csp.pts.tracer.api.EmptyTracingHandler;
import com.taobao.csp.ahas.AttachedAgent;
import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.reactive.ReactorHttpHandlerAdapter;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.server.adapter.WebHttpHandlerBuilder;
import org.springframework.web.server.handler.ResponseStatusExceptionHandler;
import reactor.core.publisher.Mono;
import reactor.netty.DisposableServer;
import reactor.netty.http.server.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import pts.shade.io.opentracing.Span;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * In a package of its own, as the agent weaves no class of its own packages.
 */
public class WebFluxTracingTest {

    @Test
    public void eachExchangeGetsAServerSpanJoinedToTheCaller() throws Exception {
        // Started before the server is built, so the agent is in place for every request below.
        AttachedAgent.start();
        // Port 0 lets the system pick a free port, read back with server.port().
        // WebHttpHandlerBuilder wraps the handler in FilteringWebHandler, the class the pointcut
        // matches, and puts exception handling outside it.
        DisposableServer server = HttpServer.create().host("127.0.0.1").port(0)
                .handle(new ReactorHttpHandlerAdapter(WebHttpHandlerBuilder.webHandler(exchange ->
                        exchange.getRequest().getPath().value().equals("/boom")
                                ? Mono.error(new IllegalStateException("boom"))
                                : exchange.getRequest().getPath().value().equals("/missing")
                                ? Mono.error(new ResponseStatusException(HttpStatus.NOT_FOUND))
                                : exchange.getResponse().writeWith(Mono.just(exchange.getResponse().bufferFactory()
                                        .wrap("ok".getBytes(StandardCharsets.UTF_8)))))
                        .exceptionHandler(new ResponseStatusExceptionHandler()).build()))
                .bindNow();
        ClientTracer client = TracerFactory.getClientTracer();
        // The client span exists only to provide a context. Its trace id and span id travel as
        // X-PTS-* headers, which the server span should join as a child.
        Span caller = client.clientSend(EmptyTracingHandler.getInstance());
        Map<String, String> headers = client.injectIntoHeaders(caller.context());
        client.clientReceived(caller, "200", EmptyTracingHandler.getInstance());

        assertEquals(200, get("http://127.0.0.1:" + server.port() + "/users?id=1", headers));
        // IllegalStateException is no ResponseStatusException, so the exception handler passes it
        // on and the HTTP adapter answers 500.
        assertEquals(500, get("http://127.0.0.1:" + server.port() + "/boom", headers));
        assertEquals(404, get("http://127.0.0.1:" + server.port() + "/missing", headers));
        server.disposeNow();

        // Spans are looked up by the name getRpcApi builds, which leaves out the query.
        SpanUploadFeedback.TraceSpan span = AttachedAgent.awaitSpan("GET /users");
        assertEquals(headers.get("X-PTS-TraceId"), span.getTraceId());
        assertEquals(headers.get("X-PTS-SpanId"), span.getParentId());
        assertEquals("200", span.getTagsMap().get("rpc.result.code"));
        assertEquals("id=1", span.getTagsMap().get("rpc.param"));
        SpanUploadFeedback.TraceSpan boom = AttachedAgent.awaitSpan("GET /boom");
        // The traced Mono sees the error because exception handling sits outside
        // FilteringWebHandler, yet the span is expected to report the final 500.
        assertNotNull(boom.getTagsMap().get("rpc.error.message"));
        assertEquals("500", boom.getTagsMap().get("rpc.result.code"));
        assertEquals("404", AttachedAgent.awaitSpan("GET /missing").getTagsMap().get("rpc.result.code"));
    }

    /**
     * getResponseCode sends the request and returns 4xx and 5xx statuses without throwing, so
     * error responses can be compared as numbers.
     */
    private static int get(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }
}
