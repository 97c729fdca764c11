// Stand-in for the closed WindVane SDK: would register the SDK's built-in JS APIs (camera, location, ...). Those
// are not rebuilt, so there is nothing to register; the app's own plugins are registered with WVPluginManager.
package android.taobao.windvane.jsbridge.api;

public class WVAPI {
    public static void setup() {
    }
}
