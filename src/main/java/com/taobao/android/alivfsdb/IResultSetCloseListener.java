/*
 * Notified by AliResultSet.close, at most once per result set.
 */
package com.taobao.android.alivfsdb;

public interface IResultSetCloseListener {
    void onResultSetClose();
}
