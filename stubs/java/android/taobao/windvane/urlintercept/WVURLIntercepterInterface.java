// Stand-in for the closed WindVane SDK: the interceptor the web view clients ask about each URL a page navigates to.
package android.taobao.windvane.urlintercept;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public interface WVURLIntercepterInterface {
    /** True when the URL was handled and the page must not load it. */
    boolean shouldOverrideUrlLoading(Context context, IWVWebView webview, String url);
}
