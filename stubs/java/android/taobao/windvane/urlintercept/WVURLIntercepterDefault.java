// Stand-in for the closed WindVane SDK: the default interceptor, which describes the URL and offers it to the
// handlers registered with WVURLInterceptService, in their order, until one handles it.
package android.taobao.windvane.urlintercept;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public class WVURLIntercepterDefault implements WVURLIntercepterInterface {

    @Override
    public boolean shouldOverrideUrlLoading(Context context, IWVWebView webview, String url) {
        WVURLInterceptData.URLInfo info = new WVURLInterceptData.URLInfo(url);
        for (WVURLIntercepterHandler handler : WVURLInterceptService.getWVURLInterceptHandlers()) {
            if (handler.doURLIntercept(context, webview, url, info)) {
                return true;
            }
        }
        return false;
    }
}
