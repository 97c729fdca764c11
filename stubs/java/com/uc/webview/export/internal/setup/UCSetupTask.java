// Stand-in for the closed UC WebView SDK: the top set-up task. No core is ever loaded on this host.
package com.uc.webview.export.internal.setup;

import android.content.Context;

public class UCSetupTask extends UCSubSetupTask {
    private static UCMRunningInfo totalLoadedUCM;
    private String initType;
    private UCSetupException exception;

    public static UCMRunningInfo getTotalLoadedUCM() {
        return totalLoadedUCM;
    }

    public String getInitType() {
        return initType;
    }

    public Object getOption(String key) {
        return mOptions.get(key);
    }

    public void setException(UCSetupException exception) {
        this.exception = exception;
    }

    static void setContext(UCSetupTask task, Context context) {
        task.mContext = context;
    }

    /** The engine's step that this accessor ran is not rebuilt. */
    static void access$5100() {
    }
}
