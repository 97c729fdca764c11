/*
 * Collects the string keys and integer codes shared by the weex container: keys for page and
 * navigation-bar options, hot-refresh status codes, a forced-downgrade flag, the web-view switch
 * and keys read from error results.
 */
package com.melsania.thanos.container.weex.utils;

public class Constants {

    public static final String __WX_APPBAR = "_wx_appbar";
    /**
     * 导航栏是否隐藏
     */
    public static final String WX_NAVBAR_HIDDEN = "wx_navbar_hidden";

    /**
     * 导航栏是否透明
     */
    public static final String WX_NAVVAR_TRANSPARENT = "wx_navbar_transparent";

    public static final String WEEX_WHWEEX = "wh_weex";

    public static final String BUNDLE_URL = "http://h5.m.taobao.com?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.2/build/TC__Home.js";

    public static final String WEEX_SAMPLES_KEY = "?weex-samples";


    /**
     * The four hot-refresh codes run consecutively, so each status gets its own value.
     */
    public static final int HOT_REFRESH_CONNECT=0x111;

    public static final int HOT_REFRESH_DISCONNECT=0x112;

    public static final int HOT_REFRESH_REFRESH=0x113;

    public static final int HOT_REFRESH_CONNECT_ERROR=0x114;

    public static final String FORCE_DOWNGRADE_KEY="forceDowngrade";

    /**
     * 使用 webView 时 urlParams 中的 key : hardware
     */
    public static final String URL_PARAMS_USE_WEBVIEW="hardware";

    /**
     * WXError
     */
    public static final String WXERROR_MESSAGE_KEY="message";
    /**
     * Pairs with the message key above when reading an error result.
     */
    public static final String WXERROR_RESULT_KEY="result";

    /**
     * weex url tpl
     */
    public static final String WEEX_TPL_KEY = "_wx_tpl";
}
