package com.melsania.thanos.container.windvane;

import android.view.View;

public interface HyWebviewClientListerner  {

    /**
     * Notification of Page finished
     *
     * @param webView
     * @param url
     */
    public void onPageFinished(View webView, String url) ;


    /**
     * Notification of fire onReceiveTiTle Message.
     *
     * @param webView
     */
    public void onReceivedTitle(View webView,String title);

    /**
     * Error callback method
     * @param webView
     * @param errorCode
     * @param description
     * @param failUrl
     */
    public void onReceivedError(View webView, int errorCode,
                                String description, String failUrl);
}
