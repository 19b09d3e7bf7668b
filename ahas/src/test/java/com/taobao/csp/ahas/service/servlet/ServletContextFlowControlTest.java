/*
 * Starts an embedded Tomcat on port 19604 with one servlet at /users, attaches the agent and sets
 * a limit of two /users requests per second. It then checks that a third request within one second
 * gets 429, and that clearing the limit lets every request through again.
 */
package com.taobao.csp.ahas.service.servlet;

import com.taobao.csp.ahas.AttachedAgent;
import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;

/**
 * The servlet switch is on for this module's tests (pom.xml). Tomcat makes its ServletContext while
 * it starts a context, when filters may still be added.
 */
public class ServletContextFlowControlTest {

    @Test
    public void blocksRequestsPastTheLimit() throws Exception {
        // "/users=2" names the resource the filter uses for this servlet's URI, with two requests
        // allowed in one second.
        System.setProperty("sentinel.flow.limits", "/users=2");
        AttachedAgent.start();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(System.getProperty("java.io.tmpdir"));
        tomcat.setHostname("127.0.0.1");
        tomcat.setPort(19604);
        // getConnector() creates the connector for the port set above; start() alone would leave
        // no listening port.
        tomcat.getConnector();
        // The empty context path makes the request URI, and so the Sentinel resource, exactly
        // "/users".
        Context context = tomcat.addContext("", null);
        Tomcat.addServlet(context, "users", new Users());
        context.addServletMappingDecoded("/users", "users");
        tomcat.start();

        get();
        // The unchecked request just before happens outside the measured second; waiting puts the
        // next three calls into one second, where two pass and the third is refused.
        AttachedAgent.awaitStartOfSecond();
        assertEquals(200, get());
        assertEquals(200, get());
        assertEquals(429, get());
        // With the limit cleared, three quick calls in a row must all pass.
        System.setProperty("sentinel.flow.limits", "");
        for (int i = 0; i < 3; i++) {
            assertEquals(200, get());
        }
        // Stopping releases port 19604.
        tomcat.stop();
    }

    public static class Users extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.getWriter().write("ok");
        }
    }

    /**
     * A new connection on each call; getResponseCode returns the status even for 429, where
     * reading the body would throw.
     */
    private static int get() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:19604/users").openConnection();
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }
}
