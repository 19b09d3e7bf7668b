package com.alibaba.csp.pts.util.codec;

import pts.shade.com.google.gson.Gson;
import pts.shade.com.google.gson.GsonBuilder;

public class JsonCodec {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Throws when the text is not valid JSON for the given type.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
