/*
 * Stand-in for the closed TBS statistics SDK, the older front of the UT tracker: a click is
 * recorded by the UT tracker stand-in as a control hit.
 */
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class TBS {
    public static class Adv {
        public static void ctrlClickedOnPage(String page, CT type, String control, String... kvs) {
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, type + "-" + control);
            if (kvs != null && kvs.length > 0) {
                builder.setProperty("args", String.join(",", kvs));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }
}
