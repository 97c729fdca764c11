/*
 * Disables the SDK by clearing its enabled flag before calling SDKFactory.reset; the received
 * value is ignored.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.SDKFactory;

final class ResetSdkCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        SDKFactory.sdkEnabled = false;
        SDKFactory.reset();
    }
}
