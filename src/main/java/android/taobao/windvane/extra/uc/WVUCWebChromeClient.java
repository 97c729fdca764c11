// Stand-in for the WindVane SDK's chrome client of its UC web view (not had): UC's defaults.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
