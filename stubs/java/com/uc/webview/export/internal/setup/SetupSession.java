// Stand-in for the closed UC WebView SDK: one set-up run with its options, callbacks and progress. start() runs the
// session's run(), which in the stand-in does nothing (the engine is not rebuilt).
package com.uc.webview.export.internal.setup;

import android.util.Pair;
import android.webkit.ValueCallback;

import java.io.File;
import java.util.Map;

public class SetupSession extends UCSubSetupTask {
    public static final String TAG = "SetupSession";
    public String filePath;
    public SetupConfig config = new SetupConfig();
    private Throwable extraException;
    private UCMRunningInfo loadedUCM;
    private volatile boolean stopped;

    public SetupSession setParent(UCSubSetupTask parent) {
        mContext = parent.getContext();
        return this;
    }

    public SetupSession setCallbacks(Map<String, ValueCallback> callbacks) {
        if (callbacks != null) {
            mCallbacks.putAll(callbacks);
        }
        return this;
    }

    public SetupSession setOptions(Map<String, Object> options) {
        if (options != null) {
            mOptions.putAll(options);
        }
        return this;
    }

    public SetupSession setup(String key, Object value) {
        if (value == null) {
            mOptions.remove(key);
        } else {
            mOptions.put(key, value);
        }
        return this;
    }

    public void start() {
        if (!stopped) {
            run();
        }
    }

    public void stop() {
        stopped = true;
    }

    public int getPercent() {
        return mPercent;
    }

    public Throwable getExtraException() {
        return extraException;
    }

    public UCMRunningInfo getLoadedUCM() {
        return loadedUCM;
    }

    /** Statistics are not kept. */
    public void callbackStat(Pair stat) {
    }

    /** The engine's step that this accessor ran is not rebuilt. */
    static void access$5100(SetupSession session) {
    }
}
