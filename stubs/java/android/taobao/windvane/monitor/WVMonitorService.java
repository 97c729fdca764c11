// Stand-in for the closed WindVane SDK: holds the performance monitor (null until WVMonitor.init).
package android.taobao.windvane.monitor;

public class WVMonitorService {
    private static volatile WVPerformanceMonitorInterface sPerformanceMonitor;

    public static void registerPerformanceMonitor(WVPerformanceMonitorInterface monitor) {
        sPerformanceMonitor = monitor;
    }

    public static WVPerformanceMonitorInterface getPerformanceMonitor() {
        return sPerformanceMonitor;
    }
}
