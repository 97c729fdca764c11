// Stand-in for the closed UC WebView SDK: the base of its set-up tasks and sessions. It keeps options, event callbacks
// and progress; the engine's set-up steps are not rebuilt, so nothing in the app runs a set-up.
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.webkit.ValueCallback;

import java.util.concurrent.ConcurrentHashMap;

public class UCSubSetupTask extends UCAsyncTask {
    public ConcurrentHashMap<String, Object> mOptions = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, ValueCallback> mCallbacks = new ConcurrentHashMap<>();
    public int mPercent;
    protected Context mContext;

    public UCSubSetupTask() {
        super(0);
    }

    public UCSubSetupTask onEvent(String event, ValueCallback callback) {
        mCallbacks.put(event, callback);
        return this;
    }

    public ValueCallback getCallback(String event) {
        return mCallbacks == null ? null : mCallbacks.get(event);
    }

    public Context getContext() {
        return mContext;
    }
}
