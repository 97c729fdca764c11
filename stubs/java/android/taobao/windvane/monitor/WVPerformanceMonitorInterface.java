// Stand-in for the closed WindVane SDK: receives page performance figures.
package android.taobao.windvane.monitor;

public interface WVPerformanceMonitorInterface {
    /** The time in ms from the start of loading url until the page could be used. */
    void didPageStartInAIT(String url, long time);
}
