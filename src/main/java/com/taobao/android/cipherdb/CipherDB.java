/*
 * Wraps a native SQLite-based database, opened with an optional key, behind a Java API that
 * reports failures as CipherDBError values instead of throwing. The constructor prepares the
 * parent directory and a CipherDBBridge. Open must succeed before execUpdate or execQuery, since
 * both check the native handle that open stores and that a failed open or a successful close
 * clears. Each statement is created from SQL and its parameters are bound by bindParam. It is then
 * either executed and closed here or handed to a CipherResultSet, which then owns the handle. The
 * threadSafe flag goes with every native call, so set it before open.
 */
package com.taobao.android.cipherdb;

import java.io.File;

public class CipherDB {
    private static String DEFAULT_CIPHERDB_DIR_NAME = "CipherDB";
    /**
     * Zero means no open database; execUpdate and execQuery check it before touching the bridge.
     */
    protected long nativeCipherDBInstance = 0;
    protected boolean threadSafe = false;
    protected String dbPath = null;
    protected int version = -1;
    /**
     * Stays null when the two-argument constructor is used, and is passed unchanged to openDB.
     */
    protected String key = null;
    protected CipherDBBridge cipherDBBridge = null;
    /**
     * Public so CipherDBBridge.onUpgrade can read it while the native open is running.
     */
    public ICipherDBUpgradeCallback mICipherDBUpgradeCallback;

    public CipherDB(String dbPath, int version) {
        this.dbPath = dbPath;

        // The path must contain '/', because with none lastIndexOf returns -1 and substring
        // throws. For /data/app/db/user.db the directory created is /data/app/db.
        int nLastIndex = dbPath.lastIndexOf('/');
        String dirPath = dbPath.substring(0, nLastIndex);
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();// 创建文件路径
        }

        this.version = version;

        // The bridge keeps a back reference to this object so it can route upgrade notifications
        // to the registered callback.
        this.cipherDBBridge = new CipherDBBridge(this);
    }

    public CipherDB(String dbPath, int version, String key) {
        this(dbPath, version);
        this.key = key;
    }

    public boolean isThreadSafe() {
        return threadSafe;
    }

    public void setThreadSafe(boolean threadSafe) {
        this.threadSafe = threadSafe;
    }

    /**
     * Returns null on success, otherwise the code and message taken from the CipherDBException.
     */
    public CipherDBError open(int flags, ICipherDBUpgradeCallback l) {
        // Must be stored before openDB runs, because the bridge reads this field in onUpgrade
        // during that call.
        this.mICipherDBUpgradeCallback = l;

        CipherDBError error = null;
        nativeCipherDBInstance = this.cipherDBBridge.getDBHandleInstance();
        try {
            // The int status that openDB returns is ignored, so failure is detected only through
            // CipherDBException.
            this.cipherDBBridge.openDB(nativeCipherDBInstance, this.threadSafe, this.dbPath, flags, this.key, this.version);
        } catch (CipherDBException e) {
            // Clearing the handle makes later execUpdate and execQuery calls report an error
            // instead of using a handle that failed to open.
            nativeCipherDBInstance = 0;
            error = new CipherDBError(e.getErrorCode(), e.getMessage());
        }
        return error;
    }

    public CipherDBError close() {
        CipherDBError error = null;
        try {
            // The handle is cleared only when close succeeds. If close throws, the old handle is
            // kept.
            this.cipherDBBridge.close(nativeCipherDBInstance);
            nativeCipherDBInstance = 0;
        } catch (CipherDBException e) {
            error = new CipherDBError(e.getErrorCode(), e.getMessage());
        }
        return error;
    }

    /**
     * Returns the native statement handle, which the caller must release with closeStatement or
     * pass to a CipherResultSet.
     */
    public long getStatement(String sql) {
        long statementHandle = 0;
        statementHandle = this.cipherDBBridge.createStatement(nativeCipherDBInstance, threadSafe, sql);
        return statementHandle;
    }

    public CipherDBUpdateResult execUpdate(String sql) {
        return this.execUpdate(sql, null);
    }

    public CipherDBUpdateResult execUpdate(String sql, Object[] args) {
        // This path reports CIPHERDB_ERR_CLOSED, while execQuery reports CIPHERDB_ERR_HANDLE for
        // the same state.
        if (0 == nativeCipherDBInstance){
            CipherDBError error = new CipherDBError(CipherErrorCode.CIPHERDB_ERR_CLOSED,
                    CipherErrorCode.CIPHERDB_ERR_CLOSED_MSG);
            return new CipherDBUpdateResult(error);
        }
        long statementHandle = this.getStatement(sql);
        CipherDBError error = bindParam(statementHandle, args);

        // On success or an execution failure the finally block closes the statement, and on a bind
        // error the else branch does. Every path past binding therefore releases the handle. A
        // result with a null error means the statement ran.
        if (error == null) {
            try {
                this.cipherDBBridge.execStatement(statementHandle, threadSafe);
            } catch (CipherDBException e) {
                error = new CipherDBError(e.getErrorCode(), e.getMessage());
                return new CipherDBUpdateResult(error);
            } finally {
                if (0 != statementHandle) {
                    // finalizeStatement
                    CipherDBBridge.closeStatement(statementHandle, threadSafe);
                }
            }
        } else if (0 != statementHandle) {
            CipherDBBridge.closeStatement(statementHandle, threadSafe);
        }
        return new CipherDBUpdateResult(error);
    }

    /**
     * Checks that the argument count matches the statement's parameter count, then binds each
     * argument to a 1-based index. For args {"x", 5L, null}, index 1 gets the string, index 2 gets
     * 5.0, and index 3 is bound as SQL NULL. A null array is accepted only for statements without
     * parameters.
     */
    private CipherDBError bindParam(long statementHandle, Object[] args) {
        CipherDBError error = null;
        int paramCount = this.cipherDBBridge.getParamCount(statementHandle, threadSafe);

        if (args == null) {
            if (paramCount == 0)
                return null;
            else
                return new CipherDBError(CipherErrorCode.CIPHERDB_ERR_ARGUMENT,
                        CipherErrorCode.CIPHERDB_ERR_ARGUMENT_MSG);
        }
        if (args.length != paramCount) {
            error = new CipherDBError(CipherErrorCode.CIPHERDB_ERR_ARGUMENT,
                    CipherErrorCode.CIPHERDB_ERR_ARGUMENT_MSG);
            return error;
        }
        try {
            // Float and Double go through bind(double), and Integer, Short and Byte through
            // bind(int). Any other type, such as Boolean, stops the loop with an argument error
            // and leaves earlier bindings in place.
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof byte[]) {
                    this.cipherDBBridge.bind(statementHandle, threadSafe, i + 1, (byte[]) args[i]);
                } else if (args[i] instanceof Float || args[i] instanceof Double) {
                    this.cipherDBBridge.bind(statementHandle, threadSafe, i + 1, ((Number) args[i]).doubleValue());
                } else if (args[i] instanceof Long) {
                    // no long overload exists, so the value is bound through bind(double)
                    this.cipherDBBridge.bind(statementHandle, threadSafe, i + 1, ((Long) args[i]).longValue());
                } else if (args[i] instanceof Integer || args[i] instanceof Short || args[i] instanceof Byte) {
                    this.cipherDBBridge.bind(statementHandle, threadSafe, i + 1, ((Number) args[i]).intValue());
                } else if (args[i] instanceof String) {
                    this.cipherDBBridge.bind(statementHandle, threadSafe, i + 1, (String) args[i]);
                } else if (args[i] == null) {
                    this.cipherDBBridge.bind(statementHandle, threadSafe, i + 1);
                } else {
                    // The caller closes the statement whenever an error is returned from here.
                    error = new CipherDBError(CipherErrorCode.CIPHERDB_ERR_ARGUMENT,
                            CipherErrorCode.CIPHERDB_ERR_ARGUMENT_MSG);
                    break;
                }
            }
        } catch (CipherDBException e) {
            error = new CipherDBError(e.getErrorCode(), e.getMessage());
        }
        return error;
    }

    public CipherDBQueryResult execQuery(String sql) {
        return this.execQuery(sql, null);
    }

    public CipherDBQueryResult execQuery(String sql, Object[] args) {
        if (0 == nativeCipherDBInstance){
            return new CipherDBQueryResult(new CipherDBError(CipherErrorCode.CIPHERDB_ERR_HANDLE,
                    CipherErrorCode.CIPHERDB_ERR_HANDLE_MSG), null);
        }
        long statementHandle = this.getStatement(sql);
        CipherDBError error = bindParam(statementHandle, args);

        // The statement is closed here only on a bind failure. On success it passes to the result
        // set, which the caller must close.
        if (error != null) {
            if (0 != statementHandle)
                CipherDBBridge.closeStatement(statementHandle, threadSafe);
            return new CipherDBQueryResult(error, null);
        }

        CipherResultSet rs = null;
        try {
            rs = new CipherResultSet(statementHandle);
        } catch (CipherDBException e) {
            error = new CipherDBError(e.getErrorCode(), e.getMessage());
            return new CipherDBQueryResult(error, null);
        }
        return new CipherDBQueryResult(null, rs);

    }

    /**
     * Looks up the message text for any code in the native library.
     */
    public String getErrorMsg(int errorCode) {
        return CipherDBBridge.getErrorMsg(errorCode);
    }
}
