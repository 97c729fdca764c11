/*
 * Errors are reported by ordinal, so reordering these constants changes every code.
 */
package com.melsania.filedownloader;

public enum  ErrorCode {
    UNKNOW_ERROR,
    UNKNOW_FILE_LENGTH,
    THREAD_INTERRUPTED,
    IOEXCEPTION,
    FILE_ERROR,
    NETWORK_ERROR,
    VERIFY_ERROR,
}
