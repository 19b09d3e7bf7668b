package com.alibaba.csp.pts.util.redis;

import java.util.HashMap;
import java.util.Map;

/**
 * The Redis keys routed during the current call on this thread, original to shadow; cleared when
 * the call ends.
 */
public class ThreadLocalUtils {
    private static final ThreadLocal<Map<String, String>> ROUTED_KEYS = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            return new HashMap<String, String>();
        }
    };

    public static void putRoutedKey(String key, String shadowKey) {
        ROUTED_KEYS.get().put(key, shadowKey);
    }

    public static void clear() {
        ROUTED_KEYS.remove();
    }
}
