package com.taobao.android.cipherdb;

/**
 * The result set returned by a query.
 */
public class CipherResultSet {
    /**
     * The INTEGER type code.
     */
    public static final int TYPE_INTEGER = 1;

    /**
     * The FLOAT type code.
     */
    public static final int TYPE_FLOAT = 2;

    /**
     * The TEXT type code.
     */
    public static final int TYPE_TEXT = 3;

    /**
     * The BLOB type code.
     */
    public static final int TYPE_BLOB = 4;

    /**
     * The NULL type code.
     */
    public static final int TYPE_NULL = 5;

    /**
     * Set to 0 by close(), after which every accessor hands 0 to the native side.
     */
    long statementHandle = 0;
    boolean threadSafe = false;

    /**
     * Replaces the handle without closing the current one. Close the old statement first, or it
     * stays open.
     */
    public void setStatementHandle(long statementHandle) {
        this.statementHandle = statementHandle;

    }

    /**
     * Constructor
     *
     * @param statementHandle the statementHandle which associated to the query
     */
    public CipherResultSet(long statementHandle) {
        // Does not step. Call next() before reading the first row.
        this.statementHandle = statementHandle;

    }

    public long getStatementHandle() {
        return this.statementHandle;
    }

    /**
     * Close the result set.
     *
     * @return the result of closing the statement
     */
    public int close() {
        // After this the set is unusable, and a second close passes 0 to closeStatement.
        int res = CipherDBBridge.closeStatement(this.statementHandle, threadSafe);
        this.statementHandle = 0;
        return res;
    }

    /**
     * return true if the result set has another row ready.
     */
    public boolean next() {
        // A native error propagates as CipherDBException, so callers can tell a failed step
        // from the end of the rows.
        return CipherDBBridge.execStepStatement(this.statementHandle, threadSafe);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnIndex the column index
     */
    public int getInt(int columnIndex) {
        // Like next(), the column accessors let CipherDBException propagate. It is unchecked, so
        // callers are not forced to catch it.
        return CipherDBBridge.getColumnInt(this.statementHandle, threadSafe, columnIndex);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnName the column name
     */
    public int getInt(String columnName) {
        return CipherDBBridge.getColumnInt(this.statementHandle, threadSafe, columnName);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnIndex the column index
     */
    public long getLong(int columnIndex) {
        return CipherDBBridge.getColumnLong(this.statementHandle, threadSafe, columnIndex);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnName the column name
     */
    public long getLong(String columnName) {
        return CipherDBBridge.getColumnLong(this.statementHandle, threadSafe, columnName);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnIndex the column index
     */
    public double getDouble(int columnIndex) {
        return CipherDBBridge.getColumnDouble(this.statementHandle, threadSafe, columnIndex);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnName the column name
     */
    public double getDouble(String columnName) {
        return CipherDBBridge.getColumnDouble(this.statementHandle, threadSafe, columnName);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnIndex the column index
     */
    public String getString(int columnIndex) {
        return CipherDBBridge.getColumnString(this.statementHandle, threadSafe, columnIndex);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnName the column name
     */
    public String getString(String columnName) {
        return CipherDBBridge.getColumnString(this.statementHandle, threadSafe, columnName);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnIndex the column index
     */
    public byte[] getBytes(int columnIndex) {
        return CipherDBBridge.getColumnBytes(this.statementHandle, threadSafe, columnIndex);
    }

    /**
     * return the value in the specic column.
     *
     * @param columnName the column name
     */
    public byte[] getBytes(String columnName) {
        return CipherDBBridge.getColumnBytes(this.statementHandle, threadSafe, columnName);
    }

    /**
     * return the type of the value in the specic column.
     *
     * @param columnIndex the column index
     */
    public int getType(int columnIndex) {
        return CipherDBBridge.getColumnType(this.statementHandle, threadSafe, columnIndex);
    }

    /**
     * return the type of the value in the specic column.
     *
     * @param columnName the column name
     */
    public int getType(String columnName) {
        return CipherDBBridge.getColumnType(this.statementHandle, threadSafe, columnName);
    }

    /**
     * return the index of the column by the column name.
     *
     * @param columnName the column name
     */
    public int getColumnIndex(String columnName) {
        return CipherDBBridge.getColumnIndex(this.statementHandle, threadSafe, columnName);
    }

    /**
     * return the column name by the column index.
     *
     * @param columnIndex the column index
     */
    public String getColumnName(int columnIndex) {
        return CipherDBBridge.getColumnName(this.statementHandle, threadSafe, columnIndex);
    }

    /**
     * return the count of the columns
     */
    public int getColumnCount() {
        return CipherDBBridge.getColumnCount(this.statementHandle, threadSafe);
    }

}
