// Stand-in for the closed WindVane SDK: the chrome client of a WVWebView (titles, progress: the system's defaults).
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class WVWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVWebChromeClient(Context context) {
        mContext = context;
    }
}
