// Stand-in for the closed UC WebView SDK: global options and parameters (kept in memory; none is set by the engine).
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCCore {
    private static final Map<String, Object> globalOptions = new ConcurrentHashMap<>();

    public static Object getGlobalOption(String key) {
        return globalOptions.get(key);
    }

    public static void setGlobalOption(String key, Object value) {
        globalOptions.put(key, value);
    }

    public static String getParam(String key) {
        return null;
    }
}
