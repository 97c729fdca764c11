// Stand-in for the WindVane SDK's config manager (not had), which would fetch WindVane's own settings from the
// maker's config server. There is no such server here: the settings stay the defaults.
package android.taobao.windvane.extra.config;

import android.content.Context;

public class TBConfigManager {
    private static final TBConfigManager sInstance = new TBConfigManager();

    public static TBConfigManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }
}
