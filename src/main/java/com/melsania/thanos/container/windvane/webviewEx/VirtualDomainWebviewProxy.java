/*
 * Wraps either a UC-based or a system-based WindVane web view behind IWVWebViewEXProxy, and serves
 * pages unzipped from offline packages through a local asset server that answers requests under an
 * injected authority. The constructor builds the view, locks its web view client to one of the
 * inner offline clients, installs a chrome client that relays titles, applies settings and
 * initialises the offline manager singleton. loadUrl looks for an offline_moduleId query
 * parameter; when one is present, it asks the offline manager to download and unzip that module,
 * and loadLocalWebProject then hosts the unzipped directory and loads its entry file.
 * Page-finished, error and title callbacks are relayed to the listener set through
 * setHyWebviewClientListener.
 */
package com.melsania.thanos.container.windvane.webviewEx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.melsania.offlinemanager.ConfigListInfoWraper;
import com.melsania.offlinemanager.IFileVertionManagerCachePlugin;
import com.melsania.offlinemanager.OfflineManager;
import com.melsania.offlinemanager.OfflineManagerForNewConfigServer;
import com.melsania.offlinemanager.OfflineTask;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.windvane.HyWebviewClientListerner;
import com.melsania.virtualwebview.BaseWebViewLocalServer;
import com.melsania.virtualwebview.IAuthorityInject;
import com.melsania.virtualwebview.uc.UCWebViewLocalServer;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.io.File;

public class VirtualDomainWebviewProxy implements IWVWebViewEXProxy {

    /**
     * Chooses which view implementation and which asset server the constructor builds.
     */
    public enum IWVWebViewType {
        UCWEBVIEW,
        WVWEBVIEW
    }

    private final Context              mContext;
    /**
     * Holds a WVUCWebView or a WVWebView, set once in the constructor; getViewGroup casts it to
     * ViewGroup.
     */
    private       IWVWebView           mIwvWebViewProxy;
    /**
     * Holds a UCWebViewLocalServer for the UC view and a BaseWebViewLocalServer otherwise. The
     * offline clients consult it on every request, so files under a hosted directory are answered
     * locally.
     */
    private       BaseWebViewLocalServer mAssetServer;
    private final IWVWebViewType         mIWVWebViewType;
    /**
     * Created lazily by getWVUCWebViewClient and then reused, so repeated setWebViewClient calls
     * all install this same instance.
     */
    private       OfflineUCWebViewClient mOfflineUCWebViewClient;
    private       OfflineWebViewClient   mOfflineWebViewClient;
    private       HyWebviewClientListerner mHyWebviewClientListerner;
    /**
     * Holds the last URL passed to loadUrl. The offline failure callbacks and loadLocalWebProject
     * load it when the local copy cannot be used.
     */
    private       String mUrl;
    /**
     * Passed to fetchOfflineForMofun on each offline load.
     */
    private       final String mTtid;

    public VirtualDomainWebviewProxy(Context context, IWVWebViewType iwvWebViewType, String authority, IFileVertionManagerCachePlugin iFileVertionManagerCachePlugin, String ttid) {
        // Captures the constructor's authority so the asset server can read the host name it
        // should answer for.
        IAuthorityInject inject = new IAuthorityInject() {
            @Override
            public String getAuthority() {
                return authority;
            }
        };
        mContext = context;
        mIWVWebViewType = iwvWebViewType;
        mTtid = ttid;

        switch (iwvWebViewType) {
            case UCWEBVIEW:
                // Any client other than the offline one is swapped for the shared offline client.
                // A caller therefore cannot remove request interception or the listener relays by
                // setting its own client.
                mIwvWebViewProxy = new WVUCWebView(context) {
                    @Override
                    public void setWebViewClient(WebViewClient webViewClient) {
                        if (webViewClient instanceof OfflineUCWebViewClient)
                            super.setWebViewClient(webViewClient);
                        else
                            super.setWebViewClient(getWVUCWebViewClient());
                    }
                };
                mAssetServer = new UCWebViewLocalServer(context, inject);
                ((WVUCWebView) mIwvWebViewProxy).setWebViewClient(getWVUCWebViewClient());
                ((WVUCWebView) mIwvWebViewProxy).setWebChromeClient(new WVUCWebChromeClient(context) {
                    @Override
                    public void onReceivedTitle(WebView webView, String s) {
                        // Empty or null titles are not passed to the listener but still reach the
                        // superclass.
                        if (!TextUtils.isEmpty(s) && mHyWebviewClientListerner != null)
                            mHyWebviewClientListerner.onReceivedTitle(webView, s);
                        super.onReceivedTitle(webView, s);
                    }
                });
                break;
            case WVWEBVIEW:
                mIwvWebViewProxy = new WVWebView(context) {
                    @Override
                    public void setWebViewClient(android.webkit.WebViewClient webViewClient) {
                        if (webViewClient instanceof OfflineWebViewClient)
                            super.setWebViewClient(webViewClient);
                        else
                            super.setWebViewClient(getWVWebViewClient());
                    }
                };
                // The system variant uses the base server, whose responses are framework
                // WebResourceResponse objects. OfflineWebViewClient returns these directly.
                mAssetServer = new BaseWebViewLocalServer(context, inject);
                ((WVWebView) mIwvWebViewProxy).setWebViewClient(getWVWebViewClient());
                ((WVWebView) mIwvWebViewProxy).setWebChromeClient(new WVWebChromeClient(context) {
                    @Override
                    public void onReceivedTitle(android.webkit.WebView webView, String s) {
                        if (!TextUtils.isEmpty(s) && mHyWebviewClientListerner != null)
                            mHyWebviewClientListerner.onReceivedTitle(webView, s);
                        super.onReceivedTitle(webView, s);
                    }
                });
                break;
            default:
                throw new IllegalArgumentException("not support IWVWebViewType");
        }

        setupWebviewSettings(mIwvWebViewProxy);

        // Runs on every construction and hands the cache plugin to the shared offline manager
        // before any loadUrl can fetch through it.
        OfflineManagerForNewConfigServer.getSingleton().init(iFileVertionManagerCachePlugin, context, true);
    }

    /**
     * This cast works because both view types built in the constructor are ViewGroup subclasses.
     */
    public ViewGroup getViewGroup() {
        return (ViewGroup) mIwvWebViewProxy;
    }

    @Override
    public void loadUrl(String url) {
        // Stored before parsing so the asynchronous callbacks below can fall back to it.
        mUrl = url;
        Uri uri = Uri.parse(mUrl);
        String moduleId = uri.getQueryParameter("offline_moduleId");
        String entryPath = uri.getQueryParameter("offline_entryPath");
        if (TextUtils.isEmpty(moduleId)) {
            mIwvWebViewProxy.loadUrl(mUrl);
        } else {
            // The task requests a download followed by unzipping, with the download dir, host dir
            // and zip file name set to null.
            OfflineTask offlineTask = new OfflineTask();
            offlineTask.setModuleId(moduleId);
            offlineTask.setDownload(true);
            offlineTask.setDownloadDir(null);
            offlineTask.setHostDir(null);
            offlineTask.setUnZip(true);
            offlineTask.setZipFileName(null);
            // The loading view appears when the download starts and is hidden on every terminal
            // callback below except onUnzipSuccess, which hides it after starting the local load.
            OfflineManagerForNewConfigServer.getSingleton().fetchOfflineForMofun(mTtid, new OfflineManager.OffLineListener<ConfigListInfoWraper>() {
                @Override
                public void onFetchConfigError(String requestUlr, String errorInfo) {
                    // If the config fetch fails, the original URL is loaded online.
                    hideLoadingView();
                    mIwvWebViewProxy.loadUrl(mUrl);
                }

                @Override
                public void onFetchConfigSuc(ConfigListInfoWraper resultData) {

                }

                @Override
                public void onDownloadStart(String moduleId) {
                    showLoadingView();
                }

                @Override
                public void onDownLoadProgress(String moduleId, long current, long max) {

                }

                @Override
                public void onDownLoadFail(String moduleId, int errorCode, String errorInfo) {
                    // Same fallback as a config failure: the original URL is loaded online.
                    hideLoadingView();
                    mIwvWebViewProxy.loadUrl(mUrl);
                }

                @Override
                public void onDownLoadSuccess(String moduleId, String zipLocalFile) {

                }

                @Override
                public void onUnzipSuccess(String moduleId, String webPath) {
                    // Defaults to index.html. With webPath "/d/m1" and no entry parameter, the
                    // file checked is /d/m1/index.html.
                    String ePath = TextUtils.isEmpty(entryPath) ? "index.html" : entryPath;
                    loadLocalWebProject(webPath, ePath);
                    hideLoadingView();
                }

                @Override
                public void onUnzipProgress(String moduleId, long current, long max) {

                }

                @Override
                public void onUnzipFail(String moduleId) {
                    // Same fallback as a config failure: the original URL is loaded online.
                    hideLoadingView();
                    mIwvWebViewProxy.loadUrl(mUrl);
                }

                @Override
                public void onNetError() {
                    // Unlike the other failure callbacks, this one does not load the original URL.
                    // Only a long toast is shown.
                    hideLoadingView();
                    Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
                }
            }, false, offlineTask);
        }

    }

    @Override
    public void refresh() {
        mIwvWebViewProxy.refresh();
    }

    @Override
    public String getUrl() {
        return mIwvWebViewProxy.getUrl();
    }

    @Override
    public boolean _post(Runnable runnable) {
        return false;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {

    }

    @Override
    public void evaluateJavascript(String jsInfo) {
        mIwvWebViewProxy.evaluateJavascript(jsInfo);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        destory();
    }

    /**
     * Goes through the same view call as back, so both return the same result.
     */
    @Override
    public boolean onBack() {
        return mIwvWebViewProxy.back();
    }

    @Override
    public boolean back() {
        return mIwvWebViewProxy.back();
    }

    @Override
    public void fireEvent(String event, String params) {
        mIwvWebViewProxy.fireEvent(event, params);
    }

    @Override
    public String getDataOnActive() {
        return mIwvWebViewProxy.getDataOnActive();
    }

    @Override
    public void setDataOnActive(String data) {
        mIwvWebViewProxy.setDataOnActive(data);
    }

    @Override
    public View getView() {
        return mIwvWebViewProxy.getView();
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public void showLoadingView() {
        mIwvWebViewProxy.showLoadingView();
    }

    /**
     * Called from the offline listener once a load outcome is known.
     */
    @Override
    public void hideLoadingView() {
        mIwvWebViewProxy.hideLoadingView();
    }

    @Override
    public void clearCache() {
        mIwvWebViewProxy.clearCache();
    }

    @Override
    public void addJsObject(String name, Object object) {
        mIwvWebViewProxy.addJsObject(name, object);
    }

    @Override
    public Object getJsObject(String name) {
        return mIwvWebViewProxy.getJsObject(name);
    }

    @Override
    public void setWVViewSize(int width, int height) {

    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        return false;
    }

    @Override
    public void setupWebviewSettings() {

    }

    @Override
    public Context _getContext() {
        return mIwvWebViewProxy.getContext();
    }

    @Override
    public Context getContext() {
        return mIwvWebViewProxy.getContext();
    }

    /**
     * The listener is read each time a callback fires, so it can be set or replaced after
     * construction. While it is null, events are not relayed.
     */
    @Override
    public void setHyWebviewClientListener(HyWebviewClientListerner listener) {
        mHyWebviewClientListerner = listener;
    }

    @Override
    public String getUserAgentString() {
        return mIwvWebViewProxy.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        mIwvWebViewProxy.setUserAgentString(ua);
    }

    @Override
    public IWVWebView getWebView() {
        return mIwvWebViewProxy;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returns the same instance on every call after the first. The overridden setWebViewClient
     * relies on this to reinstall the one shared client.
     */
    public WVUCWebViewClient getWVUCWebViewClient() {
        if (mOfflineUCWebViewClient == null)
            mOfflineUCWebViewClient = new OfflineUCWebViewClient(mContext);
        return mOfflineUCWebViewClient;
    }

    /**
     * As a non-static inner class, it reads the outer instance's listener and asset server at
     * callback time.
     */
    private class OfflineUCWebViewClient extends WVUCWebViewClient {
        public OfflineUCWebViewClient(Context context) {
            super(context);
        }

        /**
         * The listener is notified before the superclass handles the error.
         */
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            if (mHyWebviewClientListerner != null)
                mHyWebviewClientListerner.onReceivedError(webView, i, s, s1);
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            if (mHyWebviewClientListerner != null)
                mHyWebviewClientListerner.onPageFinished(webView, s);
            super.onPageFinished(webView, s);
        }

        /**
         * Only UCWebViewLocalServer produces the UC response type, so other servers fall through.
         * A null response means the URL is not hosted locally and the superclass decides.
         */
        @Override
        public com.uc.webview.export.WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            if (mAssetServer instanceof UCWebViewLocalServer) {
                com.uc.webview.export.WebResourceResponse response = ((UCWebViewLocalServer) mAssetServer).shouldInterceptUCRequest(s);
                if (response == null)
                    return super.shouldInterceptRequest(webView, s);
                return response;
            }
            return super.shouldInterceptRequest(webView, s);
        }

        /**
         * Follows the same rule as the string-URL variant, for the request-object overload.
         */
        @Override
        public com.uc.webview.export.WebResourceResponse shouldInterceptRequest(WebView webView, com.uc.webview.export.WebResourceRequest webResourceRequest) {
            if (mAssetServer instanceof UCWebViewLocalServer) {
                com.uc.webview.export.WebResourceResponse response = ((UCWebViewLocalServer) mAssetServer).shouldInterceptUCRequest(webResourceRequest);
                if (response == null)
                    return super.shouldInterceptRequest(webView, webResourceRequest);
                return response;
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    /**
     * Works the same way as getWVUCWebViewClient, for the system view.
     */
    public android.webkit.WebViewClient getWVWebViewClient() {
        if (mOfflineWebViewClient == null)
            mOfflineWebViewClient = new OfflineWebViewClient(mContext);
        return mOfflineWebViewClient;
    }

    /**
     * Mirrors OfflineUCWebViewClient for the framework web view, using framework request and
     * response types.
     */
    private class OfflineWebViewClient extends WVWebViewClient {

        public OfflineWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedError(android.webkit.WebView webView, int i, String s, String s1) {
            if (mHyWebviewClientListerner != null)
                mHyWebviewClientListerner.onReceivedError(webView, i, s, s1);
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onPageFinished(android.webkit.WebView webView, String s) {
            if (mHyWebviewClientListerner != null)
                mHyWebviewClientListerner.onPageFinished(webView, s);
            super.onPageFinished(webView, s);
        }

        /**
         * No type check is needed here because any BaseWebViewLocalServer returns framework
         * responses. A null response defers to the superclass.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView webResourceResponse, String s) {
            WebResourceResponse response = mAssetServer.shouldInterceptRequest(s);
            if (response == null)
                return super.shouldInterceptRequest(webResourceResponse, s);

            return response;
        }

        /**
         * The framework calls this request-object overload only on Lollipop and later.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView webView, WebResourceRequest request) {
            WebResourceResponse response = mAssetServer.shouldInterceptRequest(request);
            if (response == null)
                return super.shouldInterceptRequest(webView, request);

            return response;

        }
    }

    /**
     * Applies the same three settings to either implementation: overview mode on, zoom support
     * off, built-in zoom controls off. Views of any other type are left unchanged.
     */
    private void setupWebviewSettings(IWVWebView thanosWebView) {
        if (thanosWebView instanceof WVUCWebView) {
            WebSettings webSettings = ((WVUCWebView) thanosWebView).getSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        } else if (thanosWebView instanceof WVWebView) {
            android.webkit.WebSettings webSettings = ((WVWebView) thanosWebView).getSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        }
    }

    /**
     * Checks that the entry file exists under baseDir. If it does not, the original URL is loaded
     * instead.
     */
    public void loadLocalWebProject(String baseDir, String entryPath) {
        File file = new File(baseDir, entryPath);
        if (!file.exists()) {
            mIwvWebViewProxy.loadUrl(mUrl);
            return;
        }

        // Registers baseDir with the asset server and takes its https prefix under the injected
        // authority, so requests to that prefix are answered from local files.
        Uri baseUri = mAssetServer.hostDir(baseDir, true, true).getHttpsPrefix();
        //构造一个Uri
        Uri loadUri = baseUri.buildUpon().appendPath(entryPath).build();
        mIwvWebViewProxy.loadUrl(loadUri.toString());
    }

    /**
     * Teardown runs in order: hide the view, drop its children, detach it from any parent, then
     * destroy the web view itself.
     */
    public void destory() {
        if (mIwvWebViewProxy instanceof WVUCWebView) {
            WVUCWebView _webView = ((WVUCWebView) mIwvWebViewProxy);
            _webView.setVisibility(View.GONE);
            _webView.removeAllViews();
            if (_webView.getParent() != null)
                ((ViewGroup) _webView.getParent()).removeView(_webView);
            // coreDestroy runs only while isLive reports true.
            if (_webView.isLive())
                _webView.coreDestroy();
        } else if (mIwvWebViewProxy instanceof WVWebView) {
            WVWebView _webView = ((WVWebView) mIwvWebViewProxy);
            _webView.setVisibility(View.GONE);
            _webView.removeAllViews();
            if (_webView.getParent() != null)
                ((ViewGroup) _webView.getParent()).removeView(_webView);
            // The system view is destroyed unconditionally once detached.
            _webView.destroy();
        }
    }

    /**
     * Returns the type given at construction, which decides the view and server classes in use.
     */
    public IWVWebViewType getmIWVWebViewType() {
        return mIWVWebViewType;
    }
}
