/*
 * Declares the JNI entry points for the native database library and loads that library when the
 * class is initialized. Database-level calls, plus statement creation, binding and execution, are
 * instance methods that take a handle. Closing statements, stepping and reading columns are
 * static, so CipherResultSet can call them with only a statement handle. Most native calls are
 * declared to throw CipherDBException. onUpgrade is the one Java-implemented method: it forwards
 * version changes to the owning CipherDB's callback.
 */
package com.taobao.android.cipherdb;

public class CipherDBBridge {
    /**
     * Back reference used only by onUpgrade, to reach the registered callback and to pass the
     * database to it.
     */
    private CipherDB cipherDB = null;

    public CipherDBBridge(CipherDB cipherDB) {
        this.cipherDB = cipherDB;
    }

    static {
        // Runs once, on first use of the class, which the CipherDB constructor triggers. If the
        // library cannot be loaded, class initialization fails with an UnsatisfiedLinkError.
        System.loadLibrary("cipherdb-0.0.1");
    }

    /**
     * Returns the handle that CipherDB.open passes to openDB and then to every database-level
     * call.
     */
    public native long getDBHandleInstance();

    public static native String getErrorMsg(int errorCode);

    public native int openDB(long nativeCipherDBInstance, boolean threadSafe, String dbPath, int flags, String key, int version);

    /**
     * Does nothing when open was given no callback.
     */
    public void onUpgrade(int oldVersion, int newVersion) {
        if (this.cipherDB.mICipherDBUpgradeCallback != null) {
            this.cipherDB.mICipherDBUpgradeCallback.onUpgrade(this.cipherDB, oldVersion, newVersion);
        }
    }

    public native void close(long nativeCipherDBInstance);

    public native int execSQL(long nativeCipherDBInstance, boolean threadSafe, String sql) throws CipherDBException;

    public native long createStatement(long nativeCipherDBInstance, boolean threadSafe, String sql) throws CipherDBException;

    public static native int closeStatement(long statementHandle, boolean threadSafe) throws CipherDBException;

    public native int getParamCount(long statementHandle, boolean threadSafe) throws CipherDBException;

    public native int reset(long statementHandle, boolean threadSafe) throws CipherDBException;

    public native int clearBindings(long statementHandle, boolean threadSafe) throws CipherDBException;

    /**
     * This overload binds SQL NULL, and bindParam uses it for null array elements. All bind
     * indexes start at 1.
     */
    public native int bind(long statementHandle, boolean threadSafe, int index) throws CipherDBException;

    public native int bind(long statementHandle, boolean threadSafe, int index, String paramString) throws CipherDBException;

    public native int bind(long statementHandle, boolean threadSafe, int index, int paramInt) throws CipherDBException;

    /**
     * Receives the Float, Double and Long arguments from bindParam.
     */
    public native int bind(long statementHandle, boolean threadSafe, int index, double paramDouble) throws CipherDBException;

    public native int bind(long statementHandle, boolean threadSafe, int index, byte[] paramArrayOfByte) throws CipherDBException;

    public native int execStatement(long statementHandle, boolean threadSafe) throws CipherDBException;

    public static native int getColumnIndex(long statementHandle, boolean threadSafe, String columnName) throws CipherDBException;

    public static native int getColumnCount(long statementHandle, boolean threadSafe) throws CipherDBException;

    public static native String getColumnName(long statementHandle, boolean threadSafe, int columnIndex) throws CipherDBException;

    public static native int getColumnType(long statementHandle, boolean threadSafe, int columnIndex) throws CipherDBException;

    public static native int getColumnType(long statementHandle, boolean threadSafe, String columnName) throws CipherDBException;

    public static native int getColumnInt(long statementHandle, boolean threadSafe, int columnIndex) throws CipherDBException;

    public static native int getColumnInt(long statementHandle, boolean threadSafe, String columnName) throws CipherDBException;

    public static native long getColumnLong(long statementHandle, boolean threadSafe, int columnIndex) throws CipherDBException;

    public static native long getColumnLong(long statementHandle, boolean threadSafe, String columnName) throws CipherDBException;

    public static native double getColumnDouble(long statementHandle, boolean threadSafe, int columnIndex) throws CipherDBException;

    public static native double getColumnDouble(long statementHandle, boolean threadSafe, String columnName) throws CipherDBException;

    public static native String getColumnString(long statementHandle, boolean threadSafe, int columnIndex) throws CipherDBException;

    public static native String getColumnString(long statementHandle, boolean threadSafe, String columnName) throws CipherDBException;

    public static native byte[] getColumnBytes(long statementHandle, boolean threadSafe, int columnIndex) throws CipherDBException;

    public static native byte[] getColumnBytes(long statementHandle, boolean threadSafe, String columnName) throws CipherDBException;

    /**
     * Advances the statement by one row. CipherResultSet.next returns this result directly, so
     * true means a row can be read.
     */
    public static native boolean execStepStatement(long statementHandle, boolean threadSafe) throws CipherDBException;
}
