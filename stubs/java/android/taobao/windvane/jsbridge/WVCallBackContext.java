// Stand-in for the closed WindVane SDK: the answer channel of one JS bridge call. The answer goes back to the page
// that made the call, as window.WindVane.onSuccess/onFailure(<token>, <result JSON text>[, true]) run in its web
// view (true: keep alive, more answers follow). A bridge that answers something other than a page overrides callback.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView mWebview;
    private final String mToken;

    public WVCallBackContext(IWVWebView webview, String token) {
        mWebview = webview;
        mToken = token;
    }

    public IWVWebView getWebview() {
        return mWebview;
    }

    public void success() {
        success(new WVResult());
    }

    public void success(WVResult result) {
        result.setResult(WVResult.SUCCESS);
        success(result.toJsonString());
    }

    public void success(String result) {
        callback(true, result, false);
    }

    public void successAndKeepAlive(String result) {
        callback(true, result, true);
    }

    public void error() {
        error(new WVResult());
    }

    /** A result without a code, or with the success code, is sent as HY_FAILED. */
    public void error(WVResult result) {
        if (result.getResult() == null || WVResult.SUCCESS.equals(result.getResult())) {
            result.setResult(WVResult.FAIL);
        }
        error(result.toJsonString());
    }

    public void error(String result) {
        callback(false, result, false);
    }

    protected void callback(boolean success, String result, boolean keepAlive) {
        if (mWebview == null) {
            return;
        }
        final String script = "window.WindVane&&window.WindVane." + (success ? "onSuccess(" : "onFailure(")
                + JSONObject.quote(mToken) + "," + JSONObject.quote(result) + (keepAlive ? ",true);" : ");");
        mWebview._post(() -> mWebview.evaluateJavascript(script));
    }
}
