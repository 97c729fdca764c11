/*
 * Bit flags, combinable with OR, that CipherDB.open passes unchanged to the native openDB.
 */
package com.taobao.android.cipherdb;

public class CipherDBOpenFlags {
    public static final int CIPHERDB_OPEN_READONLY = 0x00000001;
    public static final int CIPHERDB_OPEN_READWRITE = 0x00000002;
    public static final int CIPHERDB_CREATE_IF_NECESSARY = 0x00000004;
    public static final int CIPHERDB_OPEN_SHAREDCACHE = 0x00020000;
}
