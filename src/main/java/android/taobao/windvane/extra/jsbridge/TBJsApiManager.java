// Stand-in for the WindVane SDK's Taobao JS API set (not had). Those APIs are not rebuilt, so there is nothing to
// register; the app's own plugins are registered with WVPluginManager.
package android.taobao.windvane.extra.jsbridge;

public class TBJsApiManager {
    public static void initJsApi() {
    }
}
