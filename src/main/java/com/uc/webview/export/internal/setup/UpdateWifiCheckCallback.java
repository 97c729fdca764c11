/*
 * Prepares an update by clearing the updates directory and then enforcing an optional Wi-Fi check.
 * Cleanup errors are only printed, while a failed or throwing check surfaces as a
 * RuntimeException; a pass is reported through callbackStat.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.webview.export.cyclone.UCCyclone;
import com.uc.webview.export.internal.utility.StringUtils;

import java.io.File;
import java.util.concurrent.Callable;

final class UpdateWifiCheckCallback implements ValueCallback {
    final SetupSession session;

    final Context context;

    final Callable wifiCheck;

    UpdateWifiCheckCallback(SetupSession session, Context context, Callable callable) {
        this.session = session;
        this.context = context;
        this.wifiCheck = callable;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Delete files.
        try {
            File dir = StringUtils.getDir(this.context, "updates");
            File file = null;
            UCMRunningInfo info = UCSetupTask.getTotalLoadedUCM();
            if (info != null && info.ucmPackageInfo != null && info.ucmPackageInfo.dataDir != null) {
                File dataDir = new File(info.ucmPackageInfo.dataDir);
                // A path prefix test: with updates at .../updates, a dataDir of .../updates/ucm/1
                // matches and is passed to recursiveDelete in place of the session's update
                // directory.
                if (dataDir.getAbsolutePath().startsWith(dir.getAbsolutePath())) {
                    file = dataDir;
                }
            }
            UCCyclone.recursiveDelete(dir, true, file != null ? file : session.config.getUpdateDir());
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // WiFi condition.
        try {
            // A null check is skipped; a false result, or a value that is not a Boolean, fails the
            // update.
            if (this.wifiCheck != null && !((Boolean) this.wifiCheck.call()).booleanValue()) {
                throw new RuntimeException("Update should be in wifi network.");
            }
            this.session.callbackStat(new Pair("sdk_ucm_wifi", null));
        } catch (Exception e) {
            // Rethrown with the message only, so the original exception is not attached as the
            // cause.
            throw new RuntimeException(e.getMessage());
        }
    }
}
