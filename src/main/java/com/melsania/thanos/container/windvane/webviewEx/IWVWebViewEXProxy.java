/*
 * Extends IWVWebView with the lifecycle, key, sizing and listener hooks that a hosting screen
 * calls on a web view proxy. DefaultWVWebviewExProxy implements these hooks by forwarding them to
 * one wrapped web view.
 */
package com.melsania.thanos.container.windvane.webviewEx;

import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;
import android.view.KeyEvent;

import com.melsania.thanos.container.windvane.HyWebviewClientListerner;

public interface IWVWebViewEXProxy extends IWVWebView {

    /**
     * setWebview and others settings
     */
    void setupWebviewSettings();

    void onPause();

    void onStart();

    void onStop();

    boolean onBack();

    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void setHyWebviewClientListener(HyWebviewClientListerner webviewClientListerner);

    int getWidth();

    int getHeight();

    /**
     * The new size is written into the view's existing layout params, so the view must already
     * have them.
     */
    void setWVViewSize(int width, int height);

    IWVWebView getWebView();
}
