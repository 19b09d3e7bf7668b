/*
 * On its first call, startJarScanner queues one task on the shared scheduler and returns; later
 * calls return at once. The task splits the java.class.path property by the platform separator. It
 * logs each entry ending in .jar together with the Implementation-Version that readVersion takes
 * from the jar's manifest.
 */
package com.alibaba.csp.pts.transport.util;

import com.alibaba.csp.pts.util.resource.ResourceManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import pts.shade.org.slf4j.Logger;
import pts.shade.org.slf4j.LoggerFactory;

/**
 * Logs the jars of the application's class path with their manifest versions, once per process,
 * off the caller's thread.
 */
public class PtsScannerProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(PtsScannerProvider.class);

    private static final AtomicBoolean STARTED = new AtomicBoolean(false);

    public static void startJarScanner() {
        // compareAndSet lets only one caller through, even when several threads race, so the scan
        // is queued at most once.
        if (!STARTED.compareAndSet(false, true)) {
            return;
        }
        ResourceManager.getInstance().getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                // An absent property yields "", whose split gives a single empty entry that does
                // not end in .jar, so nothing is logged.
                String classPath = System.getProperty("java.class.path", "");
                for (String path : classPath.split(File.pathSeparator)) {
                    if (path.endsWith(".jar")) {
                        LOGGER.info("jar {}, version {}", path, readVersion(path));
                    }
                }
            }
        });
    }

    private static String readVersion(String path) {
        try {
            JarFile jar = new JarFile(path);
            try {
                Manifest manifest = jar.getManifest();
                // The result is null when the jar has no manifest or its main attributes lack the
                // version; the log then shows "null".
                return manifest == null ? null : manifest.getMainAttributes().getValue("Implementation-Version");
            } finally {
                // The jar is closed even when reading the manifest throws.
                jar.close();
            }
        } catch (Exception e) {
            // A path that is missing or is not a readable jar logs a null version instead of
            // ending the scan.
            return null;
        }
    }
}
