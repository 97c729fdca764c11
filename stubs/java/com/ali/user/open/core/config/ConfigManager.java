/*
 * Stand-in for the Ali member SDK's settings: the app key index of each environment (online, then
 * daily).
 */
package com.ali.user.open.core.config;

public class ConfigManager {
    private static int sOnlineAppKeyIndex;
    private static int sDailyAppKeyIndex;

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        sOnlineAppKeyIndex = onlineIndex;
        sDailyAppKeyIndex = dailyIndex;
    }
}
