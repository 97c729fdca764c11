// Stand-in for the closed WindVane SDK: a JS bridge plugin. WVPluginManager creates one for a call and sets the
// context and web view it serves before execute.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** False: the plugin has no such action. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);
}
