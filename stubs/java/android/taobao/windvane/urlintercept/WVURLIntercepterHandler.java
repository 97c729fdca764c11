// Stand-in for the closed WindVane SDK: an app's handler of URLs a page navigates to; true = handled, not loaded.
package android.taobao.windvane.urlintercept;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public interface WVURLIntercepterHandler {
    boolean doURLIntercept(Context context, IWVWebView webview, String url, WVURLInterceptData.URLInfo urlInfo);
}
