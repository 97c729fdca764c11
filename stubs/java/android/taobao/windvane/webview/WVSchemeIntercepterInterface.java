// Stand-in for the closed WindVane SDK: rewrites a URL before a web view loads it.
package android.taobao.windvane.webview;

public interface WVSchemeIntercepterInterface {
    String dealUrlScheme(String url);
}
