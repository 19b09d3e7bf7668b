package demo.fatjar;

import com.alibaba.csp.pts.model.transport.Feedback;
import com.alibaba.csp.pts.model.transport.FeedbackType;
import com.alibaba.csp.pts.model.transport.SpanUploadFeedback;
import com.taobao.csp.ahas.LocalHttpServer;
import gateway.CommandGateway;
import org.junit.Test;
import org.springframework.boot.loader.JarLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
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
 * Runs a Spring Boot fat jar, built here in the loader's layout, with the agent jar: the OkHttp
 * call of its application, whose classes only the fat jar's class loader sees, is traced.
 */
public class FatJarIT {
    private static final int GATEWAY_PORT = 19801;

    @Test
    public void theCallOfAFatJarApplicationIsTraced() throws Exception {
        CommandGateway gateway = new CommandGateway("gw-fat");
        gateway.start("127.0.0.1", GATEWAY_PORT);
        LocalHttpServer server = new LocalHttpServer();
        File fatJar = buildFatJar();

        Process app = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:target/agent.jar", "-Dpts.gateway.endpoints=127.0.0.1:" + GATEWAY_PORT,
                "-Dpts.app.name=fat", "-jar", fatJar.getPath(), server.url("/fat")).inheritIO().start();
        boolean ended = app.waitFor(60, TimeUnit.SECONDS);
        app.destroyForcibly();
        assertTrue("the application ends", ended);
        assertEquals(0, app.exitValue());
        assertEquals("the application made its call", 1, server.requests.size());

        boolean traced = false;
        for (Feedback feedback; !traced && (feedback = gateway.await(FeedbackType.SPAN_UPLOAD, 1000)) != null; ) {
            for (SpanUploadFeedback.TraceSpan span : SpanUploadFeedback.parseFrom(feedback.getBody()).getSpansList()) {
                traced |= "GET /fat".equals(span.getTagsMap().get("rpc.api"));
            }
        }
        gateway.stop();
        assertTrue(traced);
    }

    private static File buildFatJar() throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, JarLauncher.class.getName());
        manifest.getMainAttributes().putValue("Start-Class", FatApp.class.getName());
        File fatJar = new File("target/fat.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(fatJar), manifest);
        JarFile loader = new JarFile(location(JarLauncher.class));
        for (Enumeration<JarEntry> entries = loader.entries(); entries.hasMoreElements(); ) {
            JarEntry entry = entries.nextElement();
            if (entry.getName().startsWith("org/")) {
                put(out, entry.getName(), read(loader.getInputStream(entry)), false);
            }
        }
        for (String directory : new String[] {"BOOT-INF/", "BOOT-INF/classes/", "BOOT-INF/classes/demo/",
                "BOOT-INF/classes/demo/fatjar/", "BOOT-INF/lib/"}) {
            put(out, directory, new byte[0], false);
        }
        String app = FatApp.class.getName().replace('.', '/') + ".class";
        put(out, "BOOT-INF/classes/" + app, read(FatApp.class.getClassLoader().getResourceAsStream(app)), false);
        for (String type : new String[] {"okhttp3.OkHttpClient", "okio.Buffer", "kotlin.Unit"}) {
            File jar = location(Class.forName(type));
            put(out, "BOOT-INF/lib/" + jar.getName(), Files.readAllBytes(jar.toPath()), true);
        }
        out.close();
        return fatJar;
    }

    /**
     * Nested jars are stored, as the loader reads them in place.
     */
    private static void put(JarOutputStream out, String name, byte[] bytes, boolean stored) throws Exception {
        ZipEntry entry = new ZipEntry(name);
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
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private static byte[] read(InputStream in) throws Exception {
        byte[] bytes = new byte[in.available()];
        int n = 0;
        while (n < bytes.length) {
            n += in.read(bytes, n, bytes.length - n);
        }
        in.close();
        return bytes;
    }
}
