/*
 * Exposes one shared Logger whose info and warn go to the slf4j logger named com.taobao.csp.ahas.
 */
package com.taobao.csp.ahas.service.bridge.logger;

import com.taobao.csp.ahas.middleware.logger.Logger;

import pts.shade.org.slf4j.LoggerFactory;

/**
 * The services' log, written through the agent's relocated slf4j.
 */
public class LoggerInit {

    public static final Logger LOGGER = new Logger() {
        private final pts.shade.org.slf4j.Logger delegate = LoggerFactory.getLogger("com.taobao.csp.ahas");

        @Override
        public void info(String tag, String format, Object... args) {
            // A tag such as Plugin becomes the prefix "[Plugin] ", and args still fill the
            // format's {} placeholders.
            delegate.info("[" + tag + "] " + format, args);
        }

        @Override
        public void warn(String tag, String format, Object... args) {
            delegate.warn("[" + tag + "] " + format, args);
        }
    };
}
