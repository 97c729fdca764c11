/*
 * Defines the integer result codes of the database layer, each paired with a readable message
 * constant of the same name plus _MSG. Codes at or below zero belong to this library, while the
 * positive ones repeat SQLite's primary result codes, so the sign alone tells where an error came
 * from. Callers such as the connection controller and the logger build an AliDBError from a code
 * and its message; the logger sends the code as text, so ERR_CLOSED arrives as "-9".
 */
package com.taobao.android.alivfsdb;

public class AliDBErrorCode {
    // AliDB Error code
    public static final int ERR_NONE = 0;
    /**
     * Zero is the success value returned by setSQLExtProcessor and closeConnections; it shares the
     * value 0 with SQLite's own success code, so no positive or negative code below can be
     * mistaken for success.
     */
    public static final String ERR_NONE_MSG = "Successful";
    public static final int ERR_GENERAL = -1;
    public static final String ERR_GENERAL_MSG = "General error";
    /**
     * Returned by setSQLExtProcessor when the extension name is empty or equals "sql" in any
     * letter case, so that name cannot be bound to a processor.
     */
    public static final int ERR_ARGUMENT = -2;
    public static final String ERR_ARGUMENT_MSG = "Input argument error";
    public static final int ERR_HANDLE = -3;
    public static final String ERR_HANDLE_MSG = "Handle is NULL";
    public static final int ERR_NOCODEC = -4;
    public static final String ERR_NOCODEC_MSG = "SQLITE_HAS_CODEC undefined";
    public static final int ERR_OPEN = -5;
    public static final String ERR_OPEN_MSG = "Data base is already open";
    public static final int ERR_TRANSACTION = -6;
    public static final String ERR_TRANSACTION_MSG = "A transaction is in progress";
    public static final int ERR_JVM = -7;
    public static final String ERR_JVM_MSG = "JVM error";
    public static final int ERR_VERSION = -8;
    public static final String ERR_VERSION_MSG = "The AliVfsDB new version is lower than the old version";
    /**
     * Delivered to a task's callback when the pool holds zero connections at scheduling time; the
     * callback fires on a new thread, which also releases the synchronous exec methods waiting on
     * their latch.
     */
    public static final int ERR_CLOSED = -9;
    public static final String ERR_CLOSED_MSG = "The db is closed, please open first";
    public static final int ERR_EXT_PROCESS = -10;
    public static final String ERR_EXT_PROCESS_MSG = "sqlext process exception";
    /**
     * closeConnections throws an AliDBException with this code and message whenever the pool's
     * close reports anything other than ERR_NONE, so the pool's own code is not passed on to the
     * caller.
     */
    public static final int ERR_ALIDB_CLOSE = -11;
    public static final String ERR_ALIDB_CLOSE_MSG = "unable to close due to unfinalized statements or unfinished backups";

    // SQLite Error code
    public static final int SQLITE_ERROR = 1;
    /**
     * The values 1 through 28 follow SQLite's primary result codes in order; keep them equal to
     * the native numbers, since a code reported by SQLite is only meaningful if these constants
     * match it exactly.
     */
    public static final String SQLITE_ERROR_MSG = "SQL error or missing database";
    public static final int SQLITE_INTERNAL = 2;
    public static final String SQLITE_INTERNAL_MSG = "Internal logic error in SQLite";
    public static final int SQLITE_PERM = 3;
    public static final String SQLITE_PERM_MSG = "Access permission denied";
    public static final int SQLITE_ABORT = 4;
    public static final String SQLITE_ABORT_MSG = "Callback routine requested an abort";
    public static final int SQLITE_BUSY = 5;
    public static final String SQLITE_BUSY_MSG = "The database file is locked";
    public static final int SQLITE_LOCKED = 6;
    public static final String SQLITE_LOCKED_MSG = "A table in the database is locked";
    public static final int SQLITE_NOMEM = 7;
    public static final String SQLITE_NOMEM_MSG = "A malloc() failed";
    public static final int SQLITE_READONLY = 8;
    public static final String SQLITE_READONLY_MSG = "Attempt to write a readonly database";
    public static final int SQLITE_INTERRUPT = 9;
    public static final String SQLITE_INTERRUPT_MSG = "Operation terminated by sqlite3_interrupt()";
    public static final int SQLITE_IOERR = 10;
    public static final String SQLITE_IOERR_MSG = "Some kind of disk I/O error occurred";
    public static final int SQLITE_CORRUPT = 11;
    public static final String SQLITE_CORRUPT_MSG = "The database disk image is malformed";
    public static final int SQLITE_NOTFOUND = 12;
    public static final String SQLITE_NOTFOUND_MSG = "Unknown opcode in sqlite3_file_control()";
    public static final int SQLITE_FULL = 13;
    public static final String SQLITE_FULL_MSG = "Insertion failed because database is full";
    public static final int SQLITE_CANTOPEN = 14;
    public static final String SQLITE_CANTOPEN_MSG = "Unable to open the database file";
    public static final int SQLITE_PROTOCOL = 15;
    public static final String SQLITE_PROTOCOL_MSG = "Database lock protocol error";
    public static final int SQLITE_EMPTY = 16;
    public static final String SQLITE_EMPTY_MSG = "Database is empty";
    public static final int SQLITE_SCHEMA = 17;
    public static final String SQLITE_SCHEMA_MSG = "The database schema changed";
    public static final int SQLITE_TOOBIG = 18;
    public static final String SQLITE_TOOBIG_MSG = "String or BLOB exceeds size limit";
    public static final int SQLITE_CONSTRAINT = 19;
    public static final String SQLITE_CONSTRAINT_MSG = "Abort due to constraint violation";
    public static final int SQLITE_MISMATCH = 20;
    public static final String SQLITE_MISMATCH_MSG = "Data type mismatch";
    public static final int SQLITE_MISUSE = 21;
    public static final String SQLITE_MISUSE_MSG = "Library used incorrectly";
    public static final int SQLITE_NOLFS = 22;
    public static final String SQLITE_NOLFS_MSG = "Uses OS features not supported on host";
    public static final int SQLITE_AUTH = 23;
    public static final String SQLITE_AUTH_MSG = "Authorization denied";
    public static final int SQLITE_FORMAT = 24;
    public static final String SQLITE_FORMAT_MSG = "Auxiliary database format error";
    public static final int SQLITE_RANGE = 25;
    public static final String SQLITE_RANGE_MSG = "2nd parameter to sqlite3_bind out of range";
    public static final int SQLITE_NOTADB = 26;
    public static final String SQLITE_NOTADB_MSG = "File is encrypted or is not a database";
    public static final int SQLITE_NOTICE = 27;
    public static final String SQLITE_NOTICE_MSG = "Notifications from sqlite3_log()";
    public static final int SQLITE_WARNING = 28;
    public static final String SQLITE_WARNING_MSG = "Warnings from sqlite3_log()";
    /**
     * SQLite's step results sit outside the error range: 101 means the statement finished and 100
     * means a row is ready, listed here with the larger value first.
     */
    public static final int SQLITE_DONE = 101;
    public static final String SQLITE_DONE_MSG = "sqlite3_step() has finished executing";
    public static final int SQLITE_ROW = 100;
    public static final String SQLITE_ROW_MSG = "sqlite3_step() has another row ready";
}
