/*
 * Stand-in for the closed Orange config SDK: the app's front to the config store (ConfigCenter),
 * which reads the config groups from the gateway replacement.
 */
package com.taobao.orange;

import android.content.Context;

public class OrangeConfig {
    private static final OrangeConfig sInstance = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return sInstance;
    }

    public void init(Context context, OConfig config) {
        ConfigCenter.getInstance().init(context, config);
    }

    public void forceCheckUpdate() {
        ConfigCenter.getInstance().fetchAll();
    }

    /** The value of key in group, or defaultValue while the group has not arrived or lacks it. */
    public String getConfig(String group, String key, String defaultValue) {
        return ConfigCenter.getInstance().getConfig(group, key, defaultValue);
    }
}
