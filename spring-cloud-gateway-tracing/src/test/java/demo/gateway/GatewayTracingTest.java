package demo.gateway;

import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.taobao.csp.ahas.AttachedAgent;
import com.taobao.csp.ahas.LocalHttpServer;
import org.junit.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.reactive.context.ReactiveWebServerApplicationContext;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A gateway route on 127.0.0.1 to a local server.
 */
public class GatewayTracingTest {

    /**
     * An empty auto-configured application; the gateway and its route come only from the
     * properties passed below.
     */
    @EnableAutoConfiguration
    public static class Gateway {
    }

    @Test
    public void theProxiedCallGetsAClientSpanAndCarriesTheContext() throws Exception {
        AttachedAgent.start();
        LocalHttpServer server = new LocalHttpServer();
        // server.port=0 picks a free port, which is read back from the web server when the URL is
        // built.
        ReactiveWebServerApplicationContext context = (ReactiveWebServerApplicationContext) new SpringApplicationBuilder(
                Gateway.class).web(WebApplicationType.REACTIVE).properties("server.address=127.0.0.1", "server.port=0",
                "spring.cloud.gateway.routes[0].id=users", "spring.cloud.gateway.routes[0].uri=" + server.url(""),
                "spring.cloud.gateway.routes[0].predicates[0]=Path=/users/**").run();

        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + context.getWebServer().getPort() + "/users/7?id=7").openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
        context.close();

        assertNotNull("the server sees the trace", server.requests.get(0).getFirst("X-PTS-TraceId"));
        // The span is found by the name RequestHttpHeadersFilter builds from method and path. Its
        // tags must show status 200 and the raw query id=7, and its trace id must equal the header
        // the server saw.
        SpanUploadFeedback.TraceSpan span = AttachedAgent.awaitSpan("GET /users/7");
        assertEquals(span.getTraceId(), server.requests.get(0).getFirst("X-PTS-TraceId"));
        assertEquals("200", span.getTagsMap().get("rpc.result.code"));
        assertEquals("id=7", span.getTagsMap().get("rpc.param"));
    }
}
