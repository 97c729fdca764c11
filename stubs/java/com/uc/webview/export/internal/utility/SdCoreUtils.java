// Stand-in for the closed UC WebView SDK: finds a UC core on the SD card. There is none on this host.
package com.uc.webview.export.internal.utility;

import android.content.Context;

public class SdCoreUtils {
    public static String getSdCoreDecFilePath(Context context) {
        return null;
    }
}
