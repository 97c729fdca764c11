// Stand-in for CipherDB's native library (libcipherdb-0.0.1.so, which can't be had): a Robolectric shadow of
// CipherDBBridge's native methods doing the work over android.database.sqlite, registered for every test in
// src/test/resources/robolectric.properties. There is no encryption: the key is ignored and the file is plain SQLite.
// Handles are ids in the maps below (0 = none); a statement is prepared when created, so bad SQL fails there.
// The library keeps a transaction on the database handle, android.database.sqlite on the thread that began it: so each
// database handle's calls run on one thread of its own, whichever thread makes them.
package com.taobao.android.cipherdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.database.sqlite.SQLiteStatement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

@Implements(CipherDBBridge.class)
public class ShadowCipherDBBridge {
    private static final AtomicLong ids = new AtomicLong();
    private static final Map<Long, SQLiteDatabase> dbs = new ConcurrentHashMap<>();
    private static final Map<Long, Statement> statements = new ConcurrentHashMap<>();
    private static final Map<Long, ExecutorService> threads = new ConcurrentHashMap<>();

    @RealObject
    private CipherDBBridge realBridge;

    private static class Statement {
        long handle;
        SQLiteDatabase db;
        String sql;
        Object[] binds;
        Cursor cursor;
    }

    /** No library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long getDBHandleInstance() {
        return ids.incrementAndGet();
    }

    @Implementation
    protected static String getErrorMsg(int errorCode) {
        try {
            for (Field f : CipherErrorCode.class.getFields()) {
                if (f.getType() == int.class && f.getInt(null) == errorCode) {
                    return (String) CipherErrorCode.class.getField(f.getName() + "_MSG").get(null);
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return CipherErrorCode.CIPHERDB_ERR_GENERAL_MSG;
    }

    @Implementation
    protected int openDB(long handle, boolean threadSafe, String dbPath, int flags, String key, int version) {
        threads.put(handle, Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "CipherDB-" + handle);
            thread.setDaemon(true);
            return thread;
        }));
        try {
            return on(handle, () -> open(handle, dbPath, flags, version));
        } catch (CipherDBException e) {
            threads.remove(handle).shutdown();
            throw e;
        }
    }

    private int open(long handle, String dbPath, int flags, int version) {
        SQLiteDatabase db;
        try {
            int mode = (flags & CipherDBOpenFlags.CIPHERDB_OPEN_READONLY) != 0 ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.OPEN_READWRITE;
            if ((flags & CipherDBOpenFlags.CIPHERDB_CREATE_IF_NECESSARY) != 0) {
                mode |= SQLiteDatabase.CREATE_IF_NECESSARY;
            }
            db = SQLiteDatabase.openDatabase(dbPath, null, mode);
        } catch (RuntimeException e) {
            throw error(e);
        }
        int oldVersion = db.getVersion();
        if (version < oldVersion) {
            db.close();
            throw new CipherDBException(CipherErrorCode.CIPHERDB_ERR_VERSION, CipherErrorCode.CIPHERDB_ERR_VERSION_MSG);
        }
        // registered first: the upgrade callback may run statements on this handle
        dbs.put(handle, db);
        if (oldVersion < version) {
            db.beginTransaction();
            try {
                realBridge.onUpgrade(oldVersion, version);
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return CipherErrorCode.CIPHERDB_ERR_NONE;
    }

    @Implementation
    protected void close(long handle) {
        SQLiteDatabase db = dbs.remove(handle);
        if (db != null) {
            on(handle, () -> {
                db.close();
                return null;
            });
            threads.remove(handle).shutdown();
        }
    }

    @Implementation
    protected long createStatement(long handle, boolean threadSafe, String sql) {
        SQLiteDatabase db = dbs.get(handle);
        if (db == null) {
            throw new CipherDBException(CipherErrorCode.CIPHERDB_ERR_HANDLE, CipherErrorCode.CIPHERDB_ERR_HANDLE_MSG);
        }
        Statement st = new Statement();
        st.handle = handle;
        st.db = db;
        st.sql = sql;
        try (SQLiteStatement prepared = on(handle, () -> db.compileStatement(sql))) {
            Field count = SQLiteProgram.class.getDeclaredField("mNumParameters");
            count.setAccessible(true);
            st.binds = new Object[count.getInt(prepared)];
        } catch (ReflectiveOperationException e) {
            throw new CipherDBException(CipherErrorCode.CIPHERDB_ERR_GENERAL, e.toString());
        } catch (RuntimeException e) {
            throw error(e);
        }
        long id = ids.incrementAndGet();
        statements.put(id, st);
        return id;
    }

    @Implementation
    protected static int closeStatement(long statementHandle, boolean threadSafe) {
        Statement st = statements.remove(statementHandle);
        if (st != null && st.cursor != null) {
            on(st.handle, () -> {
                st.cursor.close();
                return null;
            });
        }
        return CipherErrorCode.CIPHERDB_ERR_NONE;
    }

    @Implementation
    protected int getParamCount(long statementHandle, boolean threadSafe) {
        return statement(statementHandle).binds.length;
    }

    @Implementation
    protected int bind(long statementHandle, boolean threadSafe, int index) {
        return put(statementHandle, index, null);
    }

    @Implementation
    protected int bind(long statementHandle, boolean threadSafe, int index, String value) {
        return put(statementHandle, index, value);
    }

    @Implementation
    protected int bind(long statementHandle, boolean threadSafe, int index, int value) {
        return put(statementHandle, index, (long) value);
    }

    @Implementation
    protected int bind(long statementHandle, boolean threadSafe, int index, double value) {
        return put(statementHandle, index, value);
    }

    @Implementation
    protected int bind(long statementHandle, boolean threadSafe, int index, byte[] value) {
        return put(statementHandle, index, value);
    }

    @Implementation
    protected int execStatement(long statementHandle, boolean threadSafe) {
        Statement st = statement(statementHandle);
        on(st.handle, () -> {
            st.db.execSQL(st.sql, st.binds);
            return null;
        });
        return CipherErrorCode.CIPHERDB_SQLITE_DONE;
    }

    @Implementation
    protected static boolean execStepStatement(long statementHandle, boolean threadSafe) {
        return on(statement(statementHandle).handle, () -> cursor(statementHandle).moveToNext());
    }

    @Implementation
    protected static int getColumnIndex(long statementHandle, boolean threadSafe, String columnName) {
        return cursor(statementHandle).getColumnIndex(columnName);
    }

    @Implementation
    protected static int getColumnCount(long statementHandle, boolean threadSafe) {
        return cursor(statementHandle).getColumnCount();
    }

    @Implementation
    protected static String getColumnName(long statementHandle, boolean threadSafe, int columnIndex) {
        return cursor(statementHandle).getColumnName(columnIndex);
    }

    @Implementation
    protected static int getColumnType(long statementHandle, boolean threadSafe, int columnIndex) {
        int type = cursor(statementHandle).getType(columnIndex);
        return type == Cursor.FIELD_TYPE_NULL ? CipherResultSet.TYPE_NULL : type;
    }

    @Implementation
    protected static int getColumnType(long statementHandle, boolean threadSafe, String columnName) {
        return getColumnType(statementHandle, threadSafe, column(statementHandle, columnName));
    }

    @Implementation
    protected static int getColumnInt(long statementHandle, boolean threadSafe, int columnIndex) {
        return cursor(statementHandle).getInt(columnIndex);
    }

    @Implementation
    protected static int getColumnInt(long statementHandle, boolean threadSafe, String columnName) {
        return cursor(statementHandle).getInt(column(statementHandle, columnName));
    }

    @Implementation
    protected static long getColumnLong(long statementHandle, boolean threadSafe, int columnIndex) {
        return cursor(statementHandle).getLong(columnIndex);
    }

    @Implementation
    protected static long getColumnLong(long statementHandle, boolean threadSafe, String columnName) {
        return cursor(statementHandle).getLong(column(statementHandle, columnName));
    }

    @Implementation
    protected static double getColumnDouble(long statementHandle, boolean threadSafe, int columnIndex) {
        return cursor(statementHandle).getDouble(columnIndex);
    }

    @Implementation
    protected static double getColumnDouble(long statementHandle, boolean threadSafe, String columnName) {
        return cursor(statementHandle).getDouble(column(statementHandle, columnName));
    }

    @Implementation
    protected static String getColumnString(long statementHandle, boolean threadSafe, int columnIndex) {
        return cursor(statementHandle).getString(columnIndex);
    }

    @Implementation
    protected static String getColumnString(long statementHandle, boolean threadSafe, String columnName) {
        return cursor(statementHandle).getString(column(statementHandle, columnName));
    }

    @Implementation
    protected static byte[] getColumnBytes(long statementHandle, boolean threadSafe, int columnIndex) {
        return cursor(statementHandle).getBlob(columnIndex);
    }

    @Implementation
    protected static byte[] getColumnBytes(long statementHandle, boolean threadSafe, String columnName) {
        return cursor(statementHandle).getBlob(column(statementHandle, columnName));
    }

    private static Statement statement(long statementHandle) {
        Statement st = statements.get(statementHandle);
        if (st == null) {
            throw new CipherDBException(CipherErrorCode.CIPHERDB_ERR_HANDLE, CipherErrorCode.CIPHERDB_ERR_HANDLE_MSG);
        }
        return st;
    }

    private static int put(long statementHandle, int index, Object value) {
        Statement st = statement(statementHandle);
        if (index < 1 || index > st.binds.length) {
            throw new CipherDBException(CipherErrorCode.CIPHERDB_SQLITE_RANGE, CipherErrorCode.CIPHERDB_SQLITE_RANGE_MSG);
        }
        st.binds[index - 1] = value;
        return CipherErrorCode.CIPHERDB_ERR_NONE;
    }

    /** The query runs on the first step (or column read), with each bound value keeping its type. */
    private static Cursor cursor(long statementHandle) {
        Statement st = statement(statementHandle);
        if (st.cursor == null) {
            st.cursor = on(st.handle, () -> st.db.rawQueryWithFactory((db, driver, editTable, query) -> {
                    for (int i = 0; i < st.binds.length; i++) {
                        Object v = st.binds[i];
                        if (v == null) query.bindNull(i + 1);
                        else if (v instanceof Long) query.bindLong(i + 1, (Long) v);
                        else if (v instanceof Double) query.bindDouble(i + 1, (Double) v);
                        else if (v instanceof byte[]) query.bindBlob(i + 1, (byte[]) v);
                        else query.bindString(i + 1, (String) v);
                    }
                    return new SQLiteCursor(driver, editTable, query);
                }, st.sql, null, null));
        }
        return st.cursor;
    }

    /** Runs the call on the handle's thread (at once when already on it), with SQLite's exceptions as the library's. */
    private static <T> T on(long handle, Callable<T> call) {
        ExecutorService thread = threads.get(handle);
        try {
            if (thread == null || Thread.currentThread().getName().equals("CipherDB-" + handle)) {
                return call.call();
            }
            return thread.submit(call).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? error((RuntimeException) e.getCause()) : new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw error(e);
        } catch (Exception e) {
            throw new CipherDBException(CipherErrorCode.CIPHERDB_ERR_GENERAL, e.toString());
        }
    }

    private static int column(long statementHandle, String columnName) {
        try {
            return cursor(statementHandle).getColumnIndexOrThrow(columnName);
        } catch (IllegalArgumentException e) {
            throw new CipherDBException(CipherErrorCode.CIPHERDB_SQLITE_RANGE, e.getMessage());
        }
    }

    /** SQLite's result code for the exception android.database.sqlite threw. */
    private static CipherDBException error(RuntimeException e) {
        if (e instanceof CipherDBException) return (CipherDBException) e;
        int code = CipherErrorCode.CIPHERDB_SQLITE_ERROR;
        if (e instanceof SQLiteConstraintException) code = CipherErrorCode.CIPHERDB_SQLITE_CONSTRAINT;
        else if (e instanceof SQLiteCantOpenDatabaseException) code = CipherErrorCode.CIPHERDB_SQLITE_CANTOPEN;
        else if (e instanceof SQLiteDatabaseCorruptException) code = CipherErrorCode.CIPHERDB_SQLITE_CORRUPT;
        else if (e instanceof SQLiteFullException) code = CipherErrorCode.CIPHERDB_SQLITE_FULL;
        else if (e instanceof SQLiteDiskIOException) code = CipherErrorCode.CIPHERDB_SQLITE_IOERR;
        else if (e instanceof SQLiteDatabaseLockedException) code = CipherErrorCode.CIPHERDB_SQLITE_BUSY;
        else if (e instanceof SQLiteReadOnlyDatabaseException) code = CipherErrorCode.CIPHERDB_SQLITE_READONLY;
        return new CipherDBException(code, e.getMessage());
    }
}
