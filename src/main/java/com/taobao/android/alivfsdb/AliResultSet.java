/*
 * Wraps a CipherResultSet, passing cursor moves and column reads straight through, and adds a
 * one-shot close notification.
 */
package com.taobao.android.alivfsdb;

import com.taobao.android.cipherdb.CipherResultSet;

/**
 * Rows of a query. The connection that ran it stays taken until close(), which tells the close
 * listener once.
 */
public class AliResultSet {
    private CipherResultSet cipherResultSet;
    private IResultSetCloseListener closeListener;

    public AliResultSet(CipherResultSet cipherResultSet) {
        this.cipherResultSet = cipherResultSet;
    }

    public void setOnCloseListener(IResultSetCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public boolean next() {
        return cipherResultSet.next();
    }

    public int getInt(int columnIndex) {
        return cipherResultSet.getInt(columnIndex);
    }

    public long getLong(int columnIndex) {
        return cipherResultSet.getLong(columnIndex);
    }

    public String getString(int columnIndex) {
        return cipherResultSet.getString(columnIndex);
    }

    public int close() {
        int res = cipherResultSet.close();
        // The listener is cleared before it is called, so closing twice notifies once. The second
        // close still reaches the cipher set and returns its code.
        IResultSetCloseListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            listener.onResultSetClose();
        }
        return res;
    }
}
