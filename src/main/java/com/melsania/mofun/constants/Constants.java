/*
 * Shared constant values for the rest of the app; every field is static final, so nothing here is
 * computed or changed at run time.
 */
package com.melsania.mofun.constants;

public class Constants {

    public static final String TAG = "rance";

    public static final int LIST_MAX_IMG_SIZE = 3;
    public static final String AUTHORITY = "com.chatui.fileprovider";

    public static final String ORANGE_TAOBAO_GROUP = "target_config";
    public static final String ORANGE_TAOBAO_URL = "taobao_url";
    public static final String TABAO_PACK_NAME="com.taobao.taobao";
    /**
     * The value ends with an empty h5Url query parameter, so it is a prefix rather than a finished
     * link.
     */
    public static final String TAOBAO_SCHEMA="tbopen://m.taobao.com/tbopen/index.html?&action=ali.open.nav&module=h5&bootImage=0&source=melsania&appName=mofang&packageName=com.melsania.mofun&bc_fl_src=mofang&h5Url=";

}
