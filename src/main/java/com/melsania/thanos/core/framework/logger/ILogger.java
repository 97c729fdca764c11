/*
 * Logging contract that ThaLog forwards to, with one method per level and an error variant that
 * carries an exception.
 */
package com.melsania.thanos.core.framework.logger;

public interface ILogger {
    void logd(String tag, String msg);
    void logi(String tag, String msg);
    void logw(String tag, String msg);
    void loge(String tag, String msg);
    void loge(String tag, String msg, Exception e);
}
