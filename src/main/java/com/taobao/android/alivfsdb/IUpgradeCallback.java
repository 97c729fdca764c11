package com.taobao.android.alivfsdb;

/**
 * Called during AliDB.create, before the AliDB it receives can run statements.
 */
public interface IUpgradeCallback {
    void onUpgrade(AliDB aliDB, int oldVersion, int newVersion);
}
