package com.taobao.android.cipherdb;

/**
 * Called while open() runs, when the stored version is lower than the one asked for.
 */
public interface ICipherDBUpgradeCallback {
    void onUpgrade(CipherDB cipherDB, int oldVersion, int newVersion);
}
