// Stand-in for the closed WindVane SDK: the client of a WVWebView. A URL the page navigates to is a JS bridge call
// (WVJsBridge) or goes to the URL interceptor registered with WVURLInterceptService, which may handle it instead.
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WVJsBridge.shouldOverrideUrlLoading(mContext, view instanceof IWVWebView ? (IWVWebView) view : null, url);
    }
}
