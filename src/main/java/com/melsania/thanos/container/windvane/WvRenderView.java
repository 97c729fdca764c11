/*
 * Runs one WindVane webview for a hybrid container through a proxy and reports how its page
 * rendered to a ContainerListener. startRenderWvContainer must run first: it takes the proxy from
 * the config or builds a default one, applies its settings, registers this object for page
 * callbacks and loads the URL. The forwarding methods dereference that proxy without a null check,
 * except fireEvent. Page-finished and error callbacks both go through containerCallback, which
 * sends a RenderResult carrying the proxy's current size. Titles from the page are set on the app
 * bar of the top activity when that activity is a container activity.
 */
package com.melsania.thanos.container.windvane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melsania.thanos.container.BaseAppBarActivityForContainer;
import com.melsania.thanos.container.ContainerListener;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.RenderResult;
import com.melsania.thanos.container.windvane.webviewEx.DefaultWVWebviewExProxy;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;
import com.melsania.thanos.core.services.appbar.IAppBar;
import com.alibaba.fastjson.JSON;

import java.util.Map;

public class WvRenderView   implements HyWebviewClientListerner {

    private ContainerListener         containerListener;
    private Context         mContext;
    private String          mUrl;
    private IWVWebViewEXProxy mWvWebViewEXProxy;

    /**
     * Last code passed to containerCallback; starts at 0 and decides whether the next result is
     * reported.
     */
    private int               resCode;


    public WvRenderView(Context context) {

        mContext = context;

    }



    public void startRenderWvContainer(HybirdContainer.Config config) {


       // The config may leave customWebViewProxy null, in which case a DefaultWVWebviewExProxy is
       // built below.
       mWvWebViewEXProxy = config.customWebViewProxy;

        mUrl = config.targetURI.toString();


        //doCreateWvView
        if (mWvWebViewEXProxy == null) {

            mWvWebViewEXProxy = new DefaultWVWebviewExProxy(mContext,config);
        } else {

            if (!(mWvWebViewEXProxy instanceof IWVWebViewEXProxy)) {

                throw new RuntimeException("you must be use a IWVWebViewEXProxy interface type . ");
            }
        }


        //config
        mWvWebViewEXProxy.setupWebviewSettings();


        // The listener is registered before loadUrl, so the first page callbacks already reach
        // this object.
        mWvWebViewEXProxy.setHyWebviewClientListener(this);

        mWvWebViewEXProxy.loadUrl(mUrl);


    }


    /**
     * Needs startRenderWvContainer to have run, as do the lifecycle forwarders below.
     */
    public void setWvViewSize(int width, int height) {


        mWvWebViewEXProxy.setWVViewSize(width, height);

    }

    public void refresh() {


        mWvWebViewEXProxy.refresh();

    }

    // -5 is the error code; after an error the next result is not reported
    private void containerCallback(View renderView, int code) {

        // Trace: onReceivedError reports and stores the error code; a following onPageFinished is
        // not reported but overwrites resCode with the success code, so a later finish is reported
        // again. setContainerListener must be called before the page reports, or renderCallback is
        // called on null.
        if (resCode != RenderResult.RESULT_WVWEBVIEW_ERROR) {
            RenderResult renderResult = new RenderResult();
            renderResult.setResultCode(code);
            renderResult.setWidth(mWvWebViewEXProxy.getWidth());
            renderResult.setHeight(mWvWebViewEXProxy.getHeight());
            renderResult.setRenderView(renderView);
            containerListener.renderCallback(renderResult);
            resCode = code;
        } else {
            resCode = code;
        }
    }


    public void setContainerListener(ContainerListener containerListener) {

        this.containerListener = containerListener;
    }


    /**
     * fire event to webview
     *
     * @param event
     * @param params
     */
    public void fireEvent(String event, Map<String, Object> params) {

        // Events fired before startRenderWvContainer are dropped silently.
        if (mWvWebViewEXProxy != null) {

            // The params map is serialized with fastjson, so the proxy receives JSON text.
            String eventData = JSON.toJSONString(params);

            mWvWebViewEXProxy.fireEvent(event, eventData);
        }
    }


    /**
     * Activity on pause status
     */
    public void onPause() {
        mWvWebViewEXProxy.onPause();
    }

    /**
     * Activity on start status
     */
    public void onStart() {
        mWvWebViewEXProxy.onStart();

    }

    /**
     * Activity on stop status
     */
    public void onStop() {
        mWvWebViewEXProxy.onStop();
    }

    /**
     * Activity on back press
     *
     * @return
     */
    public boolean onBack() {
        return mWvWebViewEXProxy.onBack();

    }

    public void onResume() {
        mWvWebViewEXProxy.onResume();
    }

    /**
     * Activity onDestroy
     */
    public void onDestroy() {
        mWvWebViewEXProxy.onDestroy();
    }

    /**
     * Activity on ActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {

        mWvWebViewEXProxy.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity on onRequestPermissionsResult
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode,
                                            String[] permissions,
                                            int[] grantResults) {

        mWvWebViewEXProxy.onRequestPermissionsResult(requestCode, permissions ,grantResults);
    }

    /**
     * Activity on key up
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mWvWebViewEXProxy.onKeyUp(keyCode, event) ;
    }


    /**
     *<p>webview receive title info </p>
     *@param webView
     *@param title
     */
    @Override
    public void onReceivedTitle(View webView, String title) {
        // Null or empty titles are ignored, leaving the app bar title unchanged.
        if(!TextUtils.isEmpty(title)){
            // The target is the global top activity, not mContext, so the title goes to whatever
            // container activity is on top when it arrives.
            Activity mActivity = HyGlobal.instance().getTopActivity();
            if(mActivity!=null && mActivity instanceof BaseAppBarActivityForContainer){
                IAppBar appBar = ((BaseAppBarActivityForContainer)mActivity).getAppBar();
                if(appBar !=null){
                    appBar.setTitle(title);
                }
            }
        }


    }


    /**
     * Notification of Page finished
     *
     * @param webView
     * @param url
     */
    @Override
    public void onPageFinished(View webView, String url) {

        containerCallback(webView, RenderResult.RESULT_SUCCESS);
    }

    /**
     * Error callback method
     *
     * @param webView
     * @param errorCode
     * @param description
     * @param failUrl
     */
    @Override
    public void onReceivedError(View webView, int errorCode, String description, String failUrl) {

        containerCallback(webView, RenderResult.RESULT_WVWEBVIEW_ERROR);

    }
}
