package com.alibaba.csp.pts.plugin.common.web;

import java.util.Arrays;
import java.util.List;

/**
 * Suffixes of static resources, whose requests are not traced.
 */
public class WebExtensionList {
    private static final List<String> EXCLUDES = Arrays.asList(".css", ".js", ".map", ".png", ".jpg", ".jpeg",
            ".gif", ".ico", ".svg", ".woff", ".woff2", ".ttf", ".eot");

    public static Iterable<String> excludes() {
        return EXCLUDES;
    }
}
