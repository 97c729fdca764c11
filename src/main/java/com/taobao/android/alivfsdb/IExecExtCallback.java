package com.taobao.android.alivfsdb;

/**
 * Runs on the callback pool, not on the caller's thread.
 */
public interface IExecExtCallback {
    void onExecDone(AliDBExecExtResult result);
}
