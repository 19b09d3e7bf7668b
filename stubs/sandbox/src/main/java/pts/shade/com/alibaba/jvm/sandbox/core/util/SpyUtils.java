/*
 * Stand-in engine: puts the Spy dispatcher on the bootstrap class path, so woven classes of every
 * loader reach it, and connects it to the engine.
 */
package pts.shade.com.alibaba.jvm.sandbox.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.instrument.Instrumentation;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import pts.shade.com.alibaba.jvm.sandbox.core.weave.Weaver;

public class SpyUtils {
    private static final String[] SPY_CLASSES = {
            "pts/shade/com/alibaba/jvm/sandbox/spy/Spy.class",
            "pts/shade/com/alibaba/jvm/sandbox/spy/Spy$Handler.class"};

    private static Instrumentation instrumentation;
    private static boolean initialized;

    public static synchronized void setInstrumentation(Instrumentation inst) {
        instrumentation = inst;
    }

    /**
     * Must run before anything touches the Spy class, so that the bootstrap loader defines it.
     */
    public static synchronized void init(String namespace) throws Exception {
        if (initialized) {
            return;
        }
        File jar = File.createTempFile(namespace + "-spy", ".jar");
        jar.deleteOnExit();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        try {
            for (String name : SPY_CLASSES) {
                out.putNextEntry(new ZipEntry(name));
                InputStream in = SpyUtils.class.getClassLoader().getResourceAsStream(name);
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
        instrumentation.appendToBootstrapClassLoaderSearch(new JarFile(jar));
        Weaver.connectSpy();
        initialized = true;
    }
}
