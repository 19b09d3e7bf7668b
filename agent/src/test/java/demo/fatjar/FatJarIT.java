/*
 * Builds fat jars in the Spring Boot loader layout and runs each in its own JVM with
 * target/agent.jar, the servlet plugin switch and a flow limit of 2 on /orders. The layout puts
 * the loader classes at the root, the application classes under BOOT-INF/classes and whole library
 * jars, stored, under BOOT-INF/lib. The first test starts a CommandGateway before the application,
 * lets FatApp make its call, then reads span upload feedback until a span tagged "GET /fat"
 * appears. The second test waits for the embedded Tomcat to answer, then expects two of five
 * requests to /orders to pass and three to get 429.
 */
package demo.fatjar;

import com.alibaba.csp.pts.model.transport.Feedback;
import com.alibaba.csp.pts.model.transport.FeedbackType;
import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.taobao.csp.ahas.AttachedAgent;
import com.taobao.csp.ahas.LocalHttpServer;
import gateway.CommandGateway;
import org.junit.Test;
import org.springframework.boot.loader.JarLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs Spring Boot fat jars, built here in the loader's layout, with the agent jar and the servlet
 * switch on: the OkHttp call of an application without the servlet API, whose classes only the fat
 * jar's class loader sees, is traced; the servlet filter limits an embedded Tomcat's requests.
 */
public class FatJarIT {
    /**
     * The agent is pointed at this port through -Dpts.gateway.endpoints, so the gateway must be
     * listening on it before the application starts.
     */
    private static final int GATEWAY_PORT = 19801;
    /**
     * Passed to FatServletApp as args[1], and used by getOrders to reach its Tomcat.
     */
    private static final int TOMCAT_PORT = 19802;
    /**
     * One class from each library OkHttp needs; buildFatJar copies the whole jar each class was
     * loaded from.
     */
    private static final String[] OKHTTP = {"okhttp3.OkHttpClient", "okio.Buffer", "kotlin.Unit"};

    private final LocalHttpServer server = new LocalHttpServer();

    public FatJarIT() throws Exception {
    }

    @Test
    public void theCallOfAFatJarApplicationIsTraced() throws Exception {
        // Started before the application, so the agent finds the gateway when it starts up.
        CommandGateway gateway = new CommandGateway("gw-fat");
        gateway.start("127.0.0.1", GATEWAY_PORT);
        Process app = run(buildFatJar("fat.jar", new Class<?>[] {FatApp.class}, OKHTTP), server.url("/fat"));
        // destroyForcibly runs whether or not waitFor timed out, so a hung JVM is killed before
        // the assertions below can fail.
        boolean ended = app.waitFor(60, TimeUnit.SECONDS);
        app.destroyForcibly();
        assertTrue("the application ends", ended);
        assertEquals(0, app.exitValue());
        // Exactly one request on the local server proves that FatApp's OkHttp call ran inside the
        // fat jar.
        assertEquals("the application made its call", 1, server.requests.size());

        boolean traced = false;
        // Each await waits up to 1000 ms for the next span upload. The loop stops at the first
        // matching span, or when an await returns null.
        for (Feedback feedback; !traced && (feedback = gateway.await(FeedbackType.SPAN_UPLOAD, 1000)) != null; ) {
            for (SpanUploadFeedback.TraceSpan span : SpanUploadFeedback.parseFrom(feedback.getBody()).getSpansList()) {
                // The tag holds the method and path of the call FatApp made to server.url("/fat").
                traced |= "GET /fat".equals(span.getTagsMap().get("rpc.api"));
            }
        }
        gateway.stop();
        assertTrue(traced);
    }

    @Test
    public void theServletFilterOfAFatJarApplicationBlocksPastTheLimit() throws Exception {
        // copyOf leaves two null slots at the end, which the next two lines fill with the Tomcat
        // and javax.annotation classes.
        String[] libraries = Arrays.copyOf(OKHTTP, OKHTTP.length + 2);
        libraries[OKHTTP.length] = "org.apache.catalina.startup.Tomcat";
        libraries[OKHTTP.length + 1] = "javax.annotation.Resource";
        // FatServletApp comes first, so it becomes the Start-Class. Orders is compiled to its own
        // FatServletApp$Orders.class file. FatApp is needed because FatServletApp.main calls it.
        // The URL and the port become args[0] and args[1].
        Process app = run(buildFatJar("fat-servlet.jar", new Class<?>[] {FatServletApp.class, FatServletApp.Orders.class,
                FatApp.class}, libraries), server.url("/fat"), String.valueOf(TOMCAT_PORT));
        try {
            // Polls every 200 ms for up to 60 s until Tomcat answers with a status instead of -1;
            // the loop ends quietly at the deadline.
            for (long end = System.currentTimeMillis() + 60000; getOrders() < 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(200);
            }
            // The expected 200, 200, 429, 429, 429 relies on the five requests falling within one
            // second, against the /orders=2 limit set in run.
            AttachedAgent.awaitStartOfSecond();
            List<Integer> statuses = new ArrayList<Integer>();
            for (int i = 0; i < 5; i++) {
                statuses.add(getOrders());
            }
            assertEquals(Arrays.asList(200, 200, 429, 429, 429), statuses);
            // After its requests the application goes on with FatApp.main, which sleeps for about
            // 7 s in all and then exits with 0.
            assertTrue("the application ends", app.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, app.exitValue());
        } finally {
            // Kills the JVM even when an assertion fails, so its Tomcat port is not left bound for
            // later runs.
            app.destroyForcibly();
        }
    }

    private static Process run(File fatJar, String... args) throws Exception {
        // Uses the java binary of the running JRE. The -D properties give the agent its gateway,
        // its application name, the servlet switch and a limit of 2 on /orders.
        List<String> command = new ArrayList<String>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-javaagent:target/agent.jar",
                "-Dpts.gateway.endpoints=127.0.0.1:" + GATEWAY_PORT, "-Dpts.app.name=fat",
                "-Dahas.sentinel.agent.plugin.web.servlet.enabled=true", "-Dsentinel.flow.limits=/orders=2",
                "-jar", fatJar.getPath()));
        // Arguments after -jar reach the Start-Class's main as its args.
        command.addAll(Arrays.asList(args));
        // inheritIO sends the child's output into the test output.
        return new ProcessBuilder(command).inheritIO().start();
    }

    /**
     * The status of a GET of the embedded Tomcat's /orders; -1 while it does not answer.
     */
    private static int getOrders() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + TOMCAT_PORT + "/orders").openConnection();
            // getResponseCode returns 429 as a status and does not throw; an IOException such as a
            // refused connection while Tomcat starts gives -1.
            int status = connection.getResponseCode();
            connection.disconnect();
            return status;
        } catch (IOException notYet) {
            return -1;
        }
    }

    /**
     * The first application class is the start class; the libraries are given by a class of each.
     */
    private static File buildFatJar(String name, Class<?>[] application, String... libraries) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // JarLauncher is the Main-Class; it reads Start-Class and runs it with a class loader over
        // BOOT-INF/classes and BOOT-INF/lib.
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, JarLauncher.class.getName());
        manifest.getMainAttributes().putValue("Start-Class", application[0].getName());
        // Written under target and replaced on each run.
        File fatJar = new File("target", name);
        JarOutputStream out = new JarOutputStream(new FileOutputStream(fatJar), manifest);
        // The jar that holds JarLauncher; only its entries under org/, the loader classes, are
        // copied, so its META-INF and manifest are left out.
        JarFile loader = new JarFile(location(JarLauncher.class));
        for (Enumeration<JarEntry> entries = loader.entries(); entries.hasMoreElements(); ) {
            JarEntry entry = entries.nextElement();
            if (entry.getName().startsWith("org/")) {
                put(out, entry.getName(), read(loader.getInputStream(entry)), false);
            }
        }
        // Directory entries end with "/" and have no content; parents are listed before their
        // children.
        for (String directory : new String[] {"BOOT-INF/", "BOOT-INF/classes/", "BOOT-INF/classes/demo/",
                "BOOT-INF/classes/demo/fatjar/", "BOOT-INF/lib/"}) {
            put(out, directory, new byte[0], false);
        }
        for (Class<?> type : application) {
            // Uses the binary name, so a nested class maps to a path such as
            // demo/fatjar/FatServletApp$Orders.class.
            String file = type.getName().replace('.', '/') + ".class";
            put(out, "BOOT-INF/classes/" + file, read(type.getClassLoader().getResourceAsStream(file)), false);
        }
        for (String type : libraries) {
            // Class.forName loads the class from this JVM's class path, and location gives the jar
            // file it came from. The jar keeps its own file name under BOOT-INF/lib.
            File jar = location(Class.forName(type));
            put(out, "BOOT-INF/lib/" + jar.getName(), Files.readAllBytes(jar.toPath()), true);
        }
        // Closing the stream writes the zip central directory; until then the file is not a
        // readable jar.
        out.close();
        return fatJar;
    }

    /**
     * Nested jars are stored, as the loader reads them in place.
     */
    private static void put(JarOutputStream out, String name, byte[] bytes, boolean stored) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        // A STORED entry needs its size and CRC-32 set before putNextEntry, otherwise
        // ZipOutputStream throws a ZipException; deflated entries have them computed.
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(bytes);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(bytes.length);
            entry.setCrc(crc.getValue());
        }
        out.putNextEntry(entry);
        out.write(bytes);
        out.closeEntry();
    }

    private static File location(Class<?> type) throws Exception {
        // Going through toURI decodes escapes such as %20 in the code source URL, so paths with
        // spaces resolve.
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private static byte[] read(InputStream in) throws Exception {
        // The array is sized by available(), which is taken as the full remaining length. The loop
        // is needed because one read may return only part of it.
        byte[] bytes = new byte[in.available()];
        int n = 0;
        while (n < bytes.length) {
            n += in.read(bytes, n, bytes.length - n);
        }
        in.close();
        return bytes;
    }
}
