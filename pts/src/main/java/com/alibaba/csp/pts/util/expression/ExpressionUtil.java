/*
 * Renders a Velocity template expression against a map of values, using one lazily built engine
 * shared by all callers. The engine is configured from velocity.properties on the system class
 * path. Any failure, in loading or rendering, makes evaluate return the expression text unchanged.
 */
package com.alibaba.csp.pts.util.expression;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import pts.shade.org.apache.velocity.VelocityContext;

public class ExpressionUtil {

    private static volatile PtsVelocityEngine INSTANCE;

    public static String evaluate(Map<String, Object> context, String expression) {

        try {

            PtsVelocityEngine engine = getEngine();
            // Map keys become template variables, so with {"name":"x"} the expression "id-$name"
            // renders "id-x".
            VelocityContext velocityContext = new VelocityContext(context);
            StringWriter writer = new StringWriter();
            engine.evaluate(velocityContext, writer, "expression", expression);
            return writer.toString();

        } catch (Exception e) {
            return expression;
        }

    }

    private static PtsVelocityEngine getEngine() throws IOException {

        // Fast path without locking once INSTANCE is set; the volatile field makes the finished
        // engine visible to other threads.
        if (INSTANCE != null) {
            return INSTANCE;
        }

        synchronized (ExpressionUtil.class) {

            if (INSTANCE == null) {

                Properties system = new Properties();
                try (InputStream inputStream = ClassLoader.getSystemResourceAsStream("velocity.properties")) {
                    system.load(inputStream);
                }

                // Published only once initialized, so no other caller sees a half-built engine.
                PtsVelocityEngine engine = new PtsVelocityEngine();
                engine.init(system);
                INSTANCE = engine;
            }

        }

        return INSTANCE;

    }

}
