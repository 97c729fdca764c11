/*
 * Puts one shared Gson behind static calls. The parse methods catch JsonParseException, log it
 * through LogUtil and return null. The serialize methods catch nothing.
 */
package com.melsania.sdk.im.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON of the IM beans and messages. A string that does not parse gives null, as the callers expect.
 */
public class GsonUtil {

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    /**
     * Malformed JSON throws JsonSyntaxException, a subclass of JsonParseException, so it ends here
     * as null.
     */
    public static <T> T fromJsonString(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.e("GsonUtil", "fromJsonString error!", e);
            return null;
        }
    }

    /**
     * Use this overload for generic targets, such as a TypeToken's type for a List of beans.
     */
    public static <T> T fromJsonString(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil.e("GsonUtil", "fromJsonString error!", e);
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * clazz sets the type Gson serializes the object as.
     */
    public static String toJsonString(Object object, Class clazz) {
        return GSON.toJson(object, clazz);
    }
}
