// Stand-in for the closed WindVane SDK; this class is not in the SDK's API. The JS bridge: a page calls a plugin
// by navigating to hybrid://<plugin>:<token>/<action>?<params> (params URL-encoded, usually JSON); the web view
// client hands the URL here. The plugin is the web view's JS object of that name when it is a plugin, else a new
// instance of the one registered with WVPluginManager; its answer reaches the page through WVCallBackContext.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterInterface;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;

public final class WVJsBridge {
    public static final String SCHEME = "hybrid";
    private static final String TAG = "WVJsBridge";

    private WVJsBridge() {
    }

    public static boolean isCall(String url) {
        return url != null && url.startsWith(SCHEME + "://");
    }

    /** What the web view clients do with a URL a page navigates to; true: handled, the page does not load it. */
    public static boolean shouldOverrideUrlLoading(Context context, IWVWebView webView, String url) {
        if (isCall(url)) {
            call(webView, url);
            return true;
        }
        WVURLIntercepterInterface intercepter = WVURLInterceptService.getWVURLIntercepter();
        return intercepter != null && intercepter.shouldOverrideUrlLoading(context, webView, url);
    }

    /** The script of IWVWebView.fireEvent: a DOM event on the document, the JSON data (null: {}) its detail. */
    public static String eventScript(String event, String data) {
        return "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event) + ",{detail:JSON.parse("
                + JSONObject.quote(data == null ? "{}" : data) + ")}));";
    }

    public static void call(IWVWebView webView, String url) {
        Uri uri = Uri.parse(url);
        String authority = uri.getEncodedAuthority() == null ? "" : uri.getEncodedAuthority();
        int colon = authority.indexOf(':');
        String name = colon < 0 ? authority : authority.substring(0, colon);
        String token = colon < 0 ? "" : authority.substring(colon + 1);
        String path = uri.getPath() == null ? "" : uri.getPath();
        String action = path.startsWith("/") ? path.substring(1) : path;
        String query = uri.getEncodedQuery();
        call(webView, name, action, query == null ? "" : Uri.decode(query), new WVCallBackContext(webView, token));
    }

    public static void call(IWVWebView webView, String name, String action, String params, WVCallBackContext callback) {
        Object jsObject = webView == null ? null : webView.getJsObject(name);
        WVApiPlugin plugin = jsObject instanceof WVApiPlugin ? (WVApiPlugin) jsObject
                : WVPluginManager.createPlugin(name, webView == null ? null : webView._getContext(), webView);
        if (plugin == null) {
            callback.error(new WVResult(WVResult.NO_METHOD));
            return;
        }
        try {
            if (!plugin.execute(action, params, callback) && !callAnnotated(plugin, action, params, callback)) {
                callback.error(new WVResult(WVResult.NO_METHOD));
            }
        } catch (Exception e) {
            if (WindVaneSDK.isLogOpen()) {
                Log.e(TAG, name + "." + action + " failed", e);
            }
            callback.error(new WVResult(WVResult.FAIL));
        }
    }

    private static boolean callAnnotated(WVApiPlugin plugin, String action, String params, WVCallBackContext callback)
            throws Exception {
        Method method;
        try {
            method = plugin.getClass().getMethod(action, String.class, WVCallBackContext.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
        if (!method.isAnnotationPresent(WindVaneInterface.class)) {
            return false;
        }
        method.invoke(plugin, params, callback);
        return true;
    }
}
