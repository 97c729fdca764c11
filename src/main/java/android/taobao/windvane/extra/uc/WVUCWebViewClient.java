// Stand-in for the WindVane SDK's client of its UC web view (not had): a URL the page navigates to is a JS bridge
// call (WVJsBridge) or goes to the URL interceptor registered with WVURLInterceptService, as in WVWebViewClient.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WVJsBridge.shouldOverrideUrlLoading(mContext, view instanceof IWVWebView ? (IWVWebView) view : null, url);
    }
}
