/*
 * Adapts the ILogger interface to ThaLog by passing each level (debug, info, warning, error, and
 * error with an exception) through unchanged, with the same tag and message.
 */
package com.melsania.thanos.core.services.update.biz;

import com.melsania.thanos.core.framework.logger.ThaLog;
import com.alibaba.android.common.ILogger;

public class UpdateLoger implements ILogger {
    @Override
    public void logd(String tag, String content) {
        ThaLog.d(tag, content);
    }

    @Override
    public void logi(String tag, String content) {
        ThaLog.i(tag, content);
    }

    @Override
    public void logw(String tag, String content) {
        ThaLog.w(tag, content);
    }

    @Override
    public void loge(String tag, String content) {
        ThaLog.e(tag, content);
    }

    @Override
    public void loge(String tag, String content, Exception e) {
        ThaLog.e(tag, content, e);
    }
}
