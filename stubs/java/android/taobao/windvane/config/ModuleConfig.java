// Stand-in for the closed WindVane SDK: switches of its optional modules.
package android.taobao.windvane.config;

public class ModuleConfig {
    private static final ModuleConfig sInstance = new ModuleConfig();
    /** Whether URL rules may be updated from the server; the stand-in has no rule server, so it only keeps the switch. */
    public boolean url_updateConfig;

    public static ModuleConfig getInstance() {
        return sInstance;
    }
}
