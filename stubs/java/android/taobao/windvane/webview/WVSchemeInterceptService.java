// Stand-in for the closed WindVane SDK: holds the scheme interceptor that WVWebView and WVUCWebView pass each URL
// they load through.
package android.taobao.windvane.webview;

public class WVSchemeInterceptService {
    private static volatile WVSchemeIntercepterInterface sIntercepter;

    public static void registerWVURLintercepter(WVSchemeIntercepterInterface intercepter) {
        sIntercepter = intercepter;
    }

    /** The URL to load instead: the interceptor's answer, or the URL itself when there is no interceptor. */
    public static String dealUrlScheme(String url) {
        WVSchemeIntercepterInterface intercepter = sIntercepter;
        return intercepter == null || url == null ? url : intercepter.dealUrlScheme(url);
    }
}
