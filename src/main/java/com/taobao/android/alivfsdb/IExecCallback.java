package com.taobao.android.alivfsdb;

/**
 * Runs on the callback pool, not on the caller's thread.
 */
public interface IExecCallback {
    void onExecDone(AliDBExecResult result);
}
