/*
 * Marks the SDK as both enabled and granted by setting two static SDKFactory flags; the received
 * value is ignored.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.SDKFactory;

final class EnableSdkCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        SDKFactory.sdkEnabled = true;
        SDKFactory.sdkGranted = true;
    }
}
