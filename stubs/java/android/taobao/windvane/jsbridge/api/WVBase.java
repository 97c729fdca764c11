// Stand-in for the closed WindVane SDK: the SDK's "Base" plugin. Its own actions are not rebuilt, so every action
// is unknown here and the bridge answers HY_NO_HANDLER; the app's subclass handles the actions it needs.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVBase extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
