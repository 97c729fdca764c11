// Stand-in for the closed WindVane SDK: the monitor, which here writes page performance figures to the log
// instead of reporting them to the maker's server.
package android.taobao.windvane.monitor;

import android.util.Log;

public class WVMonitor {
    public static void init() {
        WVMonitorService.registerPerformanceMonitor((url, time) -> Log.i("WVMonitor", "page usable after " + time + " ms: " + url));
    }
}
