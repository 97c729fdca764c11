/*
 * Defines the integer codes and matching message strings that CipherDBError values carry. Negative
 * codes belong to this wrapper, zero means success, 1 to 28 follow SQLite's primary result codes,
 * and 100 and 101 are the results of stepping a statement. CipherDB builds errors from the
 * ARGUMENT, CLOSED and HANDLE pairs itself. Other codes come from CipherDBException, and any code
 * can be turned into native message text with CipherDB.getErrorMsg.
 */
package com.taobao.android.cipherdb;

public class CipherErrorCode {
    /**
     * Each code is paired with a _MSG constant holding its text. Keep the two together when adding
     * or changing a code.
     */
    public final static int CIPHERDB_ERR_NONE = 0;
    public final static String CIPHERDB_ERR_NONE_MSG = "Successful";
    /**
     * Wrapper codes run from -1 down to -9 without gaps.
     */
    public final static int CIPHERDB_ERR_GENERAL = -1;
    public final static String CIPHERDB_ERR_GENERAL_MSG = "General error";
    /**
     * Used by CipherDB.bindParam for a null array on a statement with parameters, for a length
     * mismatch, and for an unsupported argument type.
     */
    public final static int CIPHERDB_ERR_ARGUMENT = -2;
    public final static String CIPHERDB_ERR_ARGUMENT_MSG = "Input argument error";
    /**
     * Returned by execQuery when no database handle is open.
     */
    public final static int CIPHERDB_ERR_HANDLE = -3;
    public final static String CIPHERDB_ERR_HANDLE_MSG = "Handle is NULL";
    /**
     * Its message names SQLITE_HAS_CODEC, the compile-time symbol for SQLite's codec support.
     */
    public final static int CIPHERDB_ERR_NOCODEC = -4;
    public final static String CIPHERDB_ERR_NOCODEC_MSG = "SQLITE_HAS_CODEC undefined";
    public final static int CIPHERDB_ERR_OPEN = -5;
    public final static String CIPHERDB_ERR_OPEN_MSG = "Data base is already open";
    public final static int CIPHERDB_ERR_TRANSACTION = -6;
    public final static String CIPHERDB_ERR_TRANSACTION_MSG = "A transaction is in progress";
    public final static int CIPHERDB_ERR_JVM = -7;
    public final static String CIPHERDB_ERR_JVM_MSG = "JVM error";
    public final static int CIPHERDB_ERR_VERSION = -8;
    public final static String CIPHERDB_ERR_VERSION_MSG = "The CipherDB new version is lower than the old version";
    /**
     * Returned by execUpdate when no database handle is open, including after a failed open or a
     * successful close.
     */
    public final static int CIPHERDB_ERR_CLOSED = -9;
    public final static String CIPHERDB_ERR_CLOSED_MSG = "The db is closed, please open first";

    /**
     * These numbers match SQLite's primary result codes of the same names, so codes from the
     * native layer can be compared with them.
     */
    public final static int CIPHERDB_SQLITE_ERROR = 1;
    public final static String CIPHERDB_SQLITE_ERROR_MSG = "SQL error or missing database";
    public final static int CIPHERDB_SQLITE_INTERNAL = 2;
    public final static String CIPHERDB_SQLITE_INTERNAL_MSG = "Internal logic error in SQLite";
    public final static int CIPHERDB_SQLITE_PERM = 3;
    public final static String CIPHERDB_SQLITE_PERM_MSG = "Access permission denied";
    public final static int CIPHERDB_SQLITE_ABORT = 4;
    public final static String CIPHERDB_SQLITE_ABORT_MSG = "Callback routine requested an abort";
    public final static int CIPHERDB_SQLITE_BUSY = 5;
    public final static String CIPHERDB_SQLITE_BUSY_MSG = "The database file is locked";
    public final static int CIPHERDB_SQLITE_LOCKED = 6;
    public final static String CIPHERDB_SQLITE_LOCKED_MSG = "A table in the database is locked";
    public final static int CIPHERDB_SQLITE_NOMEM = 7;
    public final static String CIPHERDB_SQLITE_NOMEM_MSG = "A malloc() failed";
    public final static int CIPHERDB_SQLITE_READONLY = 8;
    public final static String CIPHERDB_SQLITE_READONLY_MSG = "Attempt to write a readonly database";
    public final static int CIPHERDB_SQLITE_INTERRUPT = 9;
    public final static String CIPHERDB_SQLITE_INTERRUPT_MSG = "Operation terminated by sqlite3_interrupt()";
    public final static int CIPHERDB_SQLITE_IOERR = 10;
    public final static String CIPHERDB_SQLITE_IOERR_MSG = "Some kind of disk I/O error occurred";
    public final static int CIPHERDB_SQLITE_CORRUPT = 11;
    public final static String CIPHERDB_SQLITE_CORRUPT_MSG = "The database disk image is malformed";
    public final static int CIPHERDB_SQLITE_NOTFOUND = 12;
    public final static String CIPHERDB_SQLITE_NOTFOUND_MSG = "Unknown opcode in sqlite3_file_control()";
    public final static int CIPHERDB_SQLITE_FULL = 13;
    public final static String CIPHERDB_SQLITE_FULL_MSG = "Insertion failed because database is full";
    public final static int CIPHERDB_SQLITE_CANTOPEN = 14;
    public final static String CIPHERDB_SQLITE_CANTOPEN_MSG = "Unable to open the database file";
    public final static int CIPHERDB_SQLITE_PROTOCOL = 15;
    public final static String CIPHERDB_SQLITE_PROTOCOL_MSG = "Database lock protocol error";
    public final static int CIPHERDB_SQLITE_EMPTY = 16;
    public final static String CIPHERDB_SQLITE_EMPTY_MSG = "Database is empty";
    public final static int CIPHERDB_SQLITE_SCHEMA = 17;
    public final static String CIPHERDB_SQLITE_SCHEMA_MSG = "The database schema changed";
    public final static int CIPHERDB_SQLITE_TOOBIG = 18;
    public final static String CIPHERDB_SQLITE_TOOBIG_MSG = "String or BLOB exceeds size limit";
    public final static int CIPHERDB_SQLITE_CONSTRAINT = 19;
    public final static String CIPHERDB_SQLITE_CONSTRAINT_MSG = "Abort due to constraint violation";
    public final static int CIPHERDB_SQLITE_MISMATCH = 20;
    public final static String CIPHERDB_SQLITE_MISMATCH_MSG = "Data type mismatch";
    public final static int CIPHERDB_SQLITE_MISUSE = 21;
    public final static String CIPHERDB_SQLITE_MISUSE_MSG = "Library used incorrectly";
    public final static int CIPHERDB_SQLITE_NOLFS = 22;
    public final static String CIPHERDB_SQLITE_NOLFS_MSG = "Uses OS features not supported on host";
    public final static int CIPHERDB_SQLITE_AUTH = 23;
    public final static String CIPHERDB_SQLITE_AUTH_MSG = "Authorization denied";
    public final static int CIPHERDB_SQLITE_FORMAT = 24;
    public final static String CIPHERDB_SQLITE_FORMAT_MSG = "Auxiliary database format error";
    public final static int CIPHERDB_SQLITE_RANGE = 25;
    /**
     * Reported when a parameter index is out of range. bindParam checks the count first, so the
     * 1-based indexes it passes stay within range.
     */
    public final static String CIPHERDB_SQLITE_RANGE_MSG = "2nd parameter to sqlite3_bind out of range";
    public final static int CIPHERDB_SQLITE_NOTADB = 26;
    public final static String CIPHERDB_SQLITE_NOTADB_MSG = "File is encrypted or is not a database";
    public final static int CIPHERDB_SQLITE_NOTICE = 27;
    public final static String CIPHERDB_SQLITE_NOTICE_MSG = "Notifications from sqlite3_log()";
    public final static int CIPHERDB_SQLITE_WARNING = 28;
    public final static String CIPHERDB_SQLITE_WARNING_MSG = "Warnings from sqlite3_log()";

    /**
     * These two are not errors. A step yields 100 while a row is ready and 101 when finished, and
     * CipherResultSet.next exposes this only as a boolean.
     */
    public final static int CIPHERDB_SQLITE_ROW = 100;
    public final static String CIPHERDB_SQLITE_ROW_MSG = "sqlite3_step() has another row ready";
    public final static int CIPHERDB_SQLITE_DONE = 101;
    public final static String CIPHERDB_SQLITE_DONE_MSG = "sqlite3_step() has finished executing";
}
