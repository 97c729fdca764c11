package com.melsania.sdk.im.db;

import android.content.Context;

/**
 * Opens (and on first use creates) one user's IM database file.
 */
public class DBHelper extends DaoMaster.OpenHelper {

    public DBHelper(Context context, String name) {
        super(context, name);
    }
}
