package com.alibaba.android.common;

/**
 * Logging service that a proxy hands out under the name "common_logger".
 */
public interface ILogger {
    void logd(String tag, String content);

    void logi(String tag, String content);

    void logw(String tag, String content);

    void loge(String tag, String content);

    void loge(String tag, String content, Exception e);
}
