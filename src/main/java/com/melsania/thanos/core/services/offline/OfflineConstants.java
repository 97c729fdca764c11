/*
 * String keys and default entry file names shared as public constants by the offline services,
 * including the intent parameter keys for an entry path and a module id.
 */
package com.melsania.thanos.core.services.offline;

public class OfflineConstants {
    public static final String ENTRY_PATH_KEY = "offline_entryPath";
    public static final String WEEX_DEFAULT_ENTRY_PATH = "index.js";
    public static final String WV_DEFAULT_ENTRY_PATH = "index.html";
    public static final String MODULEID_PARAM_KEY = "offline_moduleId";
    public static final String SUB_ENTRY_NO = "file_admin_test";
}
