// Stand-in for the closed WindVane SDK: the registry of JS bridge plugins by the name pages call them by.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new ConcurrentHashMap<>();

    /** A later registration under the same name replaces the earlier one. */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> plugin) {
        sPlugins.put(name, plugin);
    }

    /** The flag is accepted for the callers' shape; the stand-in registers the same way with or without it. */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> plugin, boolean flag) {
        registerPlugin(name, plugin);
    }

    /** A new instance of the plugin registered under the name, ready to execute; null when there is none. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> type = sPlugins.get(name);
        if (type == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = type.getDeclaredConstructor().newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plugin " + name + " needs a public no-argument constructor", e);
        }
    }
}
