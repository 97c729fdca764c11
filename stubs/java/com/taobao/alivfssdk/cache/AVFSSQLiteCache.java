/*
 * Stand-in for the closed AVFS storage SDK: the SQLite store, one table of key and serialized
 * value, in the database of whichever application is running (a test host may start a new one).
 */
package com.taobao.alivfssdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class AVFSSQLiteCache implements IAVFSCache {
    private static final String TAG = "AVFSSQLiteCache";
    private final AVFSCache mCache;
    private final String mName;
    private Context mContext;
    private SQLiteOpenHelper mHelper;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "avfs");
        thread.setDaemon(true);
        return thread;
    });

    AVFSSQLiteCache(Context context, String name, AVFSCache cache) {
        mContext = context;
        mName = name;
        mCache = cache;
    }

    private synchronized SQLiteDatabase db() {
        Context context = AVFSCache.currentApplication();
        if (mHelper == null || (context != null && context != mContext)) {
            if (context != null) {
                mContext = context;
            }
            mHelper = new SQLiteOpenHelper(mContext, mName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE objects (key TEXT PRIMARY KEY NOT NULL, value BLOB)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    @Override
    public boolean setObjectForKey(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            ContentValues row = new ContentValues();
            row.put("key", key);
            row.put("value", bytes.toByteArray());
            return db().insertWithOnConflict("objects", null, row, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (IOException e) {
            Log.w(TAG, "cannot store " + key, e);
            return false;
        }
    }

    @Override
    public void setObjectForKey(final String key, final Object value, final OnObjectSetCallback callback) {
        mExecutor.execute(() -> {
            boolean success = setObjectForKey(key, value);
            if (callback != null) {
                callback.onObjectSetCallback(key, success);
            }
        });
    }

    @Override
    public Object objectForKey(String key) {
        byte[] bytes;
        try (Cursor cursor = db().query("objects", new String[]{"value"}, "key = ?", new String[]{key}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            bytes = cursor.getBlob(0);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, mCache.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        }) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "cannot read " + key, e);
            return null;
        }
    }

    @Override
    public <T> void objectForKey(final String key, final Class<T> cls, final OnObjectGetCallback<T> callback) {
        mExecutor.execute(() -> {
            Object object = objectForKey(key);
            if (callback != null) {
                callback.onObjectGetCallback(key, cls == null || cls.isInstance(object) ? object : null);
            }
        });
    }

    @Override
    public boolean containObjectForKey(String key) {
        try (Cursor cursor = db().query("objects", new String[]{"key"}, "key = ?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    @Override
    public void containObjectForKey(final String key, final OnObjectContainedCallback callback) {
        mExecutor.execute(() -> {
            boolean contained = containObjectForKey(key);
            if (callback != null) {
                callback.onObjectContainedCallback(key, contained);
            }
        });
    }

    @Override
    public boolean removeObjectForKey(String key) {
        return db().delete("objects", "key = ?", new String[]{key}) > 0;
    }

    @Override
    public void removeObjectForKey(final String key, final OnObjectRemoveCallback callback) {
        mExecutor.execute(() -> {
            boolean result = removeObjectForKey(key);
            if (callback != null) {
                callback.onObjectRemoveCallback(key, result);
            }
        });
    }
}
