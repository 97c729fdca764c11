package com.melsania.mofun.container.adapter;

import com.melsania.thanos.core.framework.logger.ThaLog;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;

/**
 * Weex JS error sink: writes each page's JS exception to the log.
 */
public class JSExceptionAdapter implements IWXJSExceptionAdapter {
    private static final String TAG = "JSExceptionAdapter";

    @Override
    public void onJSException(String instanceId, String bundleUrl, String errCode, String exception) {
        ThaLog.e(TAG, "weex js exception instance=" + instanceId + " url=" + bundleUrl + " code=" + errCode + " " + exception);
    }
}
