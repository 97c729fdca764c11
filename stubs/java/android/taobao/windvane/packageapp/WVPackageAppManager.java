// Stand-in for the closed WindVane SDK: the package-app (offline zip) manager. The app serves its offline pages
// itself (offlinemanager, virtualwebview), so the stand-in installs no package apps.
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager sInstance = new WVPackageAppManager();

    public static WVPackageAppManager getInstance() {
        return sInstance;
    }

    public void init(Context context, boolean enable) {
    }
}
