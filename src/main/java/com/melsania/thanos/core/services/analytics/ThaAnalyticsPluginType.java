/*
 * Lists the two plugin kinds ThaAnalytics.init can build: UT and UMENG.
 */
package com.melsania.thanos.core.services.analytics;

/**
 * 目前支持的数据统计组件
 */
public enum ThaAnalyticsPluginType {
    UT,
    UMENG
}
