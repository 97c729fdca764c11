// Stand-in for the WindVane SDK's hybrid web view on the UC engine (not had): a UC WebView (stand-in, showing pages
// with the system web view), JavaScript on, with WVUCWebViewClient (JS bridge, URL interceptors) and
// WVUCWebChromeClient set. A loading view is not drawn.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVSchemeInterceptService;
import android.view.View;

import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVUCWebView extends WebView implements IWVWebView {
    private final Map<String, Object> mJsObjects = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mDataOnActive;
    private boolean mLive = true;

    public WVUCWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WVUCWebViewClient(context));
        setWebChromeClient(new WVUCWebChromeClient(context));
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(WVSchemeInterceptService.dealUrlScheme(url));
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }

    @Override
    public boolean _post(Runnable runnable) {
        return mMainHandler.post(runnable);
    }

    @Override
    public boolean back() {
        if (!canGoBack()) {
            return false;
        }
        goBack();
        return true;
    }

    @Override
    public void fireEvent(String event, String data) {
        evaluateJavascript(WVJsBridge.eventScript(event, data));
    }

    @Override
    public String getDataOnActive() {
        return mDataOnActive;
    }

    @Override
    public void setDataOnActive(String data) {
        mDataOnActive = data;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void clearCache() {
        clearCache(true);
    }

    @Override
    public void addJsObject(String name, Object object) {
        mJsObjects.put(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return mJsObjects.get(name);
    }

    @Override
    public Context _getContext() {
        return getContext();
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    /** Destroys the engine; the view is not live afterwards. */
    public void coreDestroy() {
        if (mLive) {
            mLive = false;
            destroy();
        }
    }

    public boolean isLive() {
        return mLive;
    }

    /** No plugin of the stand-in starts an activity for a result, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
