/*
 * Wraps the web view that the strategy manager creates and forwards lifecycle, key, sizing and
 * page calls to it. Type-specific calls first check whether that view is a system-based WVWebView
 * or a UC-based WVUCWebView and cast it. Any other IWVWebView type makes checkWebviewType throw a
 * RuntimeException. The plain IWVWebView methods forward directly, with no type or null check.
 * setupWebviewSettings installs chrome and page clients that pass title, page-finished and error
 * events to mWebviewClientListener. Because the listener is read when each event arrives, it can
 * be set either before or after setup.
 */
package com.melsania.thanos.container.windvane.webviewEx;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.common.strategy.StrategyManager;
import com.melsania.thanos.container.windvane.HyWebviewClientListerner;
import com.taobao.weex.utils.WXLogUtils;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DefaultWVWebviewExProxy implements IWVWebViewEXProxy {
    private Context mContext;
    /**
     * Receives every forwarded call, and its concrete class decides which branch each
     * type-specific method takes. It is set once, in the constructor.
     */
    private IWVWebView mWebview;
    /**
     * Stays null until setHyWebviewClientListener is called, and each client callback skips
     * forwarding while it is null.
     */
    private HyWebviewClientListerner mWebviewClientListener;

    public DefaultWVWebviewExProxy(Context context, HybirdContainer.Config config){
        mContext = context;
        // The web view strategy builds the concrete view from the context and config, so the class
        // it returns fixes every instanceof branch below.
        mWebview = StrategyManager.getInstance().getWebviewStrategy().getWebview(mContext,config);
    }

    /**
     * Returns the whole asset as text. It returns null when the context is null or the path is
     * empty, and "" when the asset cannot be opened; otherwise it returns whatever
     * readStreamToString produces.
     */
    public static String loadAsset(String filePath, Context context) {
        if(context != null && !TextUtils.isEmpty(filePath)) {
            try {
                return readStreamToString(context.getAssets().open(filePath));
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return null;
        }
    }

    /**
     * Decodes the stream with the platform default charset, because InputStreamReader is given
     * none. It returns "" if a read fails, and closes both the reader and the stream in every
     * case.
     */
    private static String readStreamToString(InputStream is) {
        StringBuilder result = null;
        BufferedReader bi = null;

        try {
            // available() is only an estimate of the bytes readable without blocking, so it serves
            // as a capacity hint. For example, 100 available bytes give an initial capacity of
            // 110, and the builder still grows if the text is longer.
            result = new StringBuilder(is.available() + 10);
            bi = new BufferedReader(new InputStreamReader(is));
            char[] temp = new char[4096];

            // Reads up to 4096 chars per pass and appends exactly count of them, stopping when
            // read returns -1 at the end. A 10000-char asset takes three passes: 4096, 4096 and
            // 1808.
            for(int count = -1; (count = bi.read(temp)) > 0; result.append(temp, 0, count)) {
                ;
            }

            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            WXLogUtils.e("", e);
        } finally {
            // Each close sits in its own try, so a failure closing the reader does not skip
            // closing the stream.
            if(bi != null) {
                try {
                    bi.close();
                } catch (IOException e) {
                    WXLogUtils.e("WXFileUtils loadAsset: ", e);
                }
            }

            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    WXLogUtils.e("WXFileUtils loadAsset: ", e);
                }
            }

        }

        // Reached only after an IOException during reading, because a successful read returns from
        // inside the try.
        return "";
    }

    @Override
    public void setupWebviewSettings() {
        // There is no null check, so a null web view fails both instanceof tests and throws
        // through checkWebviewType.
        if(mWebview instanceof WVWebView) {
            setupWebviewSettings((WVWebView) mWebview);
        }else if(mWebview instanceof WVUCWebView){
            setupUcWebViewSettings((WVUCWebView) mWebview);
        }else{
            checkWebviewType();
        }
    }

    @Override
    public void onPause() {
        // The lifecycle forwards do nothing when the web view is null; only an unrecognised
        // non-null type throws.
        if(mWebview != null) {
            if(mWebview instanceof WVWebView) {
                ((WVWebView) mWebview).onPause();
            }else if(mWebview instanceof WVUCWebView){
                ((WVUCWebView) mWebview).onPause();
            }else{
                checkWebviewType();
            }
        }
    }

    /**
     * onStart and onStop make no call on either web view type.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onBack() {
        // Returns whether the web view consumed the back step, and false when there is no web
        // view.
        if(mWebview != null) {
            if (mWebview instanceof WVWebView) {
                return ((WVWebView) mWebview).back();
            } else if (mWebview instanceof WVUCWebView) {
                return ((WVUCWebView) mWebview).back();
            } else {
                checkWebviewType();
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        if(mWebview != null) {
            if(mWebview instanceof WVWebView) {
                ((WVWebView) mWebview).onResume();
            }else if(mWebview instanceof WVUCWebView){
                ((WVUCWebView) mWebview).onResume();
            }else{
                checkWebviewType();
            }
        }
    }

    @Override
    public void onDestroy() {
        if(mWebview != null) {
            // The system view is released with destroy, while the UC view uses coreDestroy.
            if(mWebview instanceof WVWebView) {
                ((WVWebView) mWebview).destroy();
            }else if(mWebview instanceof WVUCWebView){
                ((WVUCWebView) mWebview).coreDestroy();
            }else{
                checkWebviewType();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mWebview != null) {
            if(mWebview instanceof WVWebView) {
                ((WVWebView) mWebview).onActivityResult(requestCode, resultCode, data);
            }else if(mWebview instanceof WVUCWebView){
                ((WVUCWebView) mWebview).onActivityResult(requestCode, resultCode, data);
            }else{
                checkWebviewType();
            }
        }
    }

    /**
     * Permission results are not passed to the web view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(mWebview != null) {
            if(mWebview instanceof WVWebView) {
                return ((WVWebView) mWebview).onKeyUp(keyCode, event);
            }else if(mWebview instanceof WVUCWebView){
                return ((WVUCWebView) mWebview).onKeyUp(keyCode, event);
            }else{
                checkWebviewType();
            }
        }
        return false;
    }

    @Override
    public void setHyWebviewClientListener(HyWebviewClientListerner webviewClientListerner) {
        this.mWebviewClientListener = webviewClientListerner;
    }

    @Override
    public int getWidth() {
        // The trailing return 0 is never reached, since checkWebviewType always throws; a null or
        // unknown web view therefore throws here.
        if(mWebview instanceof WVWebView) {
            return ((WVWebView) mWebview).getWidth();
        }else if(mWebview instanceof WVUCWebView){
            return ((WVUCWebView) mWebview).getWidth();
        }else{
            checkWebviewType();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if(mWebview instanceof WVWebView) {
            return ((WVWebView) mWebview).getHeight();
        }else if(mWebview instanceof WVUCWebView){
            return ((WVUCWebView) mWebview).getHeight();
        }else{
            checkWebviewType();
        }
        return 0;
    }

    @Override
    public void setWVViewSize(int width, int height) {
        // The width and height are written into the view's existing layout params, so the view
        // must already have params, and requestLayout then applies the new size. An unknown type
        // throws before requestLayout runs.
        if(mWebview != null) {
            if(mWebview instanceof WVWebView) {
                ((WVWebView) mWebview).getView().getLayoutParams().width = width;
                ((WVWebView) mWebview).getView().getLayoutParams().height = height;
            }else if(mWebview instanceof WVUCWebView){
                ((WVUCWebView) mWebview).getView().getLayoutParams().width = width;
                ((WVUCWebView) mWebview).getView().getLayoutParams().height = height;
            }else{
                checkWebviewType();
            }
            mWebview.getView().requestLayout();
        }
    }

    @Override
    public IWVWebView getWebView() {
        return this.mWebview;
    }

    @Override
    public void loadUrl(String url) {
        // This method and the other plain IWVWebView forwards below call mWebview directly,
        // relying on the constructor to have produced a web view.
        mWebview.loadUrl(url);
    }

    @Override
    public void refresh() {
        if(mWebview instanceof WVWebView) {
            ((WVWebView) mWebview).refresh();
        }else if(mWebview instanceof WVUCWebView){
            ((WVUCWebView) mWebview).refresh();
        }else{
            checkWebviewType();
        }
    }

    @Override
    public String getUrl() {
        return mWebview.getUrl();
    }

    @Override
    public void evaluateJavascript(String url) {
        mWebview.evaluateJavascript(url);
    }

    /**
     * The script is not run, and the callback is never invoked.
     */
    @Override
    public void evaluateJavascript(String s, ValueCallback<String> valueCallback) {

    }

    @Override
    public boolean _post(Runnable runnable) {
        // The runnable is not run or queued, and false is always returned.
        return false;
    }

    @Override
    public boolean back() {
        return mWebview.back();
    }

    @Override
    public void fireEvent(String s, String s1) {
        mWebview.fireEvent(s,s1);
    }

    @Override
    public String getDataOnActive() {
        return mWebview.getDataOnActive();
    }

    @Override
    public void setDataOnActive(String s) {
        mWebview.setDataOnActive(s);
    }

    @Override
    public View getView() {
        return mWebview.getView();
    }

    @Override
    public void showLoadingView() {
        mWebview.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        mWebview.hideLoadingView();
    }

    @Override
    public void clearCache() {
        mWebview.clearCache();
    }

    @Override
    public void addJsObject(String s, Object o) {
        mWebview.addJsObject(s, o);
    }

    @Override
    public Object getJsObject(String s) {
        return mWebview.getJsObject(s);
    }

    @Override
    public Context _getContext() {
        // Both context getters return the web view's own context, not mContext.
        return mWebview.getContext();
    }

    @Override
    public Context getContext() {
        return mWebview.getContext();
    }

    @Override
    public String getUserAgentString() {
        return mWebview.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String s) {
        mWebview.setUserAgentString(s);
    }

    /**
     * Hides the vertical scrollbar, uses a wide viewport with overview mode so pages fit the
     * view's width, and disables zoom and its controls. It also turns off the fast scroller when
     * the UC extension exposes its settings.
     */
    private void setupUcWebViewSettings(WVUCWebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        UCExtension extension = webView.getUCExtension();
        webView.setWebChromeClient(new WVUCWebChromeClient(mContext) {

            public void onReceivedTitle(WebView webView, String title) {
                // Empty titles are dropped, so the listener sees only non-empty titles.
                if(!TextUtils.isEmpty(title) && DefaultWVWebviewExProxy.this.mWebviewClientListener != null) {
                    DefaultWVWebviewExProxy.this.mWebviewClientListener.onReceivedTitle(webView, title);
                }

            }
        });
        webView.setWebViewClient(new WVUCWebViewClient(mContext) {

            public void onPageFinished(WebView webView, String url) {
                // The listener is notified before the superclass handler runs for the same event.
                if(DefaultWVWebviewExProxy.this.mWebviewClientListener!= null) {
                    DefaultWVWebviewExProxy.this.mWebviewClientListener.onPageFinished(webView, url);
                }

                super.onPageFinished(webView, url);
            }

            public void onReceivedError(WebView webView, int errorCode, String description, String url) {
                if(DefaultWVWebviewExProxy.this.mWebviewClientListener != null) {
                    DefaultWVWebviewExProxy.this.mWebviewClientListener.onReceivedError(webView, errorCode, description, url);
                }

                super.onReceivedError(webView, errorCode, description, url);
            }
        });
        // getUCExtension can return null, and then the fast scroller setting is skipped.
        if(extension != null) {
            UCSettings ucSettings = extension.getUCSettings();
            if(ucSettings != null) {
                ucSettings.setEnableFastScroller(false);
            }
        }

    }

    /**
     * System-webview counterpart of setupUcWebViewSettings. It sets the same viewport, zoom and
     * relay behaviour but leaves scrollbars unchanged, and it disables zoom after the clients are
     * installed.
     */
    private void setupWebviewSettings(WVWebView webView) {
        android.webkit.WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WVWebChromeClient(mContext) {

            @Override
            public void onReceivedTitle(android.webkit.WebView view, final String title) {
                if (!TextUtils.isEmpty(title)) {
                    if(mWebviewClientListener != null) {
                        mWebviewClientListener.onReceivedTitle(view, title);
                    }
                }
            }
        });
        webView.setWebViewClient(new WVWebViewClient(mContext) {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if(mWebviewClientListener != null) {
                    mWebviewClientListener.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                if(mWebviewClientListener != null) {
                    mWebviewClientListener.onReceivedError(view, errorCode, description, failingUrl);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
    }

    /**
     * Always throws, so the fallback returns that follow each call site never run.
     */
    private void checkWebviewType(){
        throw new RuntimeException("The container layer is implemented by default, and the WebView type is not recognized.Please contact the jsmith at dingding");
    }
}
