/*
 * Collects the app's deep-link strings and relative H5 paths, and turns H5 paths into full URLs
 * for the current environment. handleUrlStrategy completes protocol-relative URLs from the
 * EnvConfig online flag and prefixes root-relative paths with getMofunBaseEnvUrl. That host comes
 * from an index stored through SPHelper, matched against the ENV constants. The remaining helpers
 * read, append, replace query parameters or swap the scheme.
 */
package com.melsania.mofun.net;

import android.net.Uri;
import android.text.TextUtils;

import com.melsania.thanos.core.framework.env.EnvConfig;
import com.melsania.thanos.utils.SPHelper;

/**
 * mofun app main deep linked urls.
 * <p>
 */
public class URLContants {

    public static final String PAGE_TAB_KEY = "pageTabKey";

    /**
     * The tab keys share the host of BRIDGE_OPEN_APP; the recommend, diary and target keys extend
     * the home key path.
     */
    public static final String PAGE_HOME_TAB_KEY = "alimfapp://page.mf/tab/home";

    public static final String PAGE_RECOMMEND_TAB_KEY = "alimfapp://page.mf/tab/home/recommend";

    public static final String PAGE_DIARY_TAB_KEY = "alimfapp://page.mf/tab/home/diary";

    public static final String PAGE_TARGET_TAB_KEY = "alimfapp://page.mf/tab/home/target";

    public static final String PAGE_GOAL_TAB_KEY = "alimfapp://page.mf/tab/publish";

    public static final String PAGE_MESSAGE_TAB_KEY = "alimfapp://page.mf/tab/message";

    public static final String PAGE_MINE_TAB_KEY = "alimfapp://page.mf/tab/mine";


    /**
     * Output the H5 of diary detail H5
     */
    public static final String PAGE_DIARY_DETAIL_H5 = "/app/mofun-web/mofun-weex/pages/diary-details?shareId=";

    /**
     * Output the TargetInfo detail H5
     */
    public static final String PAGE_TARGET_DETAIL_H5 = "/app/mofun-web/mofun-weex/pages/target-details?shareId=";

    /**
     * Output the personal H5
     */
    public static final String PAGE_PERSONAL_CENTER_H5 = "/app/mofun-web/mofun-weex/pages/personal-center?shareId=";

    public static final String PAGE_CREATE_TARGET_ANSWER = "/app/mofun-web/mofun-weex/pages/target-answer?wh_weex=false&_wx_appbar=true";
    /**
     * Same page as PAGE_CREATE_TARGET_ANSWER with a trailing "&id=" for the target id to be
     * appended.
     */
    public static final String PAGE_JOIN_TARGET_ANSWER = "/app/mofun-web/mofun-weex/pages/target-answer?wh_weex=false&_wx_appbar=true&id=";

    /*mofun的规则：免责声明H5*/
    public static final String PAGE_MOFUN_SERVICE_PROTOCOL_H5 = "/app/mofun-web/mofun-h5/user-protocol/index.html?wx_navbar_hidden=false";
    public static final String PAGE_MOFUN_PRIVACY_PROVISIONS_H5 = "/app/mofun-web/mofun-h5/private-policy/index.html?wx_navbar_hidden=false";
    public static final String PAGE_MOFUN_ABOUT_ENCOURAGE_H5 = "/app/mofun-web/mofun-h5/about-encourage/index.html?wx_navbar_hidden=false";
    public static final String PAGE_MOFUN_GOAL_CHALLENGE_RULES_H5 = "/app/mofun-web/mofun-h5/goal-challenge-rules/index.html?wx_navbar_hidden=false";
    public static final String PAGE_ABOUT_MOFUN_H5 = "/app/mofun-web/mofun-h5/about-mofun/index.html?wx_navbar_hidden=false";

    /* scheme define*/

    /**
     * alimfapp://page.mf/router/page/xxx
     */
    public static final String BRIDGE_OPEN_APP = "alimfapp://page.mf";

    /**
     * The four tab routes below append /tab/0 to /tab/3 to this path.
     */
    public static final String BRIDGE_OPEN_MAIN_ACTIVITY = BRIDGE_OPEN_APP + "/router/page/main";
    /*任务大厅标签*/
    public static final String BRIDGE_OPEN_MAIN_ACTIVITY_TARGET = BRIDGE_OPEN_MAIN_ACTIVITY + "/tab/0";
    /*我的目标标签*/
    public static final String BRIDGE_OPEN_MAIN_ACTIVITY_INDEX = BRIDGE_OPEN_MAIN_ACTIVITY + "/tab/1";
    /*消息标签*/
    public static final String BRIDGE_OPEN_MAIN_ACTIVITY_MESSAGE = BRIDGE_OPEN_MAIN_ACTIVITY + "/tab/2";
    /*我的标签*/
    public static final String BRIDGE_OPEN_MAIN_ACTIVITY_MINE = BRIDGE_OPEN_MAIN_ACTIVITY + "/tab/3";

    //web界面  (weex)
    public static final String PAGE_WEB_ACTIVITY_WEEX = "alimfapp://page.mf/router/page/web";
    //创建目标  (weex)
    public static final String PAGE_CREATE_GOAL_WEEX = "alimfapp://page.mf/router/page/createTarget";
    //加入目标  (weex)
    public static final String PAGE_JOIN_GOAL_WEEX = "alimfapp://page.mf/router/page/joinTarget";

    //任务大厅(weex)
    public static final String BRIDGE_OPEN_TARGET_ACTIVITY = BRIDGE_OPEN_APP + "/router/page/target";

    //日记(weex)
    public static final String BRIDGE_OPEN_DIARY_ACTIVITY = BRIDGE_OPEN_APP + "/router/page/diary";

    //消息(weex)
    public static final String BRIDGE_OPEN_MESSAGE_ACTIVITY = BRIDGE_OPEN_APP + "/router/page/message";

    //我的(weex)
    public static final String BRIDGE_OPEN_PERSONAL_ACTIVITY = BRIDGE_OPEN_APP + "/router/page/user";
    //搜索
    public static final String BRIDGE_OPEN_SEARCH_ACTIVITY = BRIDGE_OPEN_APP + "/router/page/search";

    //系统设置
    public static final String BRIDGE_OPEN_SETTING_ACTIVITY = BRIDGE_OPEN_APP + "/router/page/setting";

    //GPS定位打开设置界面
    public static final String BRIDGE_OPEN_LOCATION_SETTING = BRIDGE_OPEN_APP + "/setting/location";
    public static final String BRIDGE_OPEN_LOCATION_SERVICE_SETTING = BRIDGE_OPEN_APP + "/setting/location/service";

    /**
     * Stored values compared against the SPHelper key "env_index_key" in getMofunBaseEnvUrl.
     */
    private static final int ENV_DAILY = 2;
    private static final int ENV_PRE = 1;
    private static final int ENV_RELEASE = 0;

    /**
     * The returned URL ends with an empty _user_access_token parameter, so the caller appends the
     * token; online builds get the https address, others the http one.
     */
    public static String getCustomerH5() {
        String h5 = "";
        if (EnvConfig.isOnline()) {
            h5 = "https://h5.m.taobao.com/alicare/index.html?from=YOUR_ALICARE_FROM_ID&hardware=false&_user_access_token=";
        } else {
            h5 = "http://wapp.wapa.taobao.com/alicare/index.html?from=YOUR_ALICARE_FROM_ID&hardware=false&_user_access_token=";
        }
        return h5;
    }

    //各个环境MOFUN的H5前缀
    public static String getMofunBaseEnvUrl() {
        String host = "m.app-host.example";
        // Any value other than 0, 1 or 2 keeps the default host, the same one as ENV_RELEASE.
        int index = SPHelper.getInt("env_index_key");
        if (index == ENV_DAILY) {
            host = "waptest.app-host.example";
        } else if (index == ENV_PRE) {
            host = "wapa.app-host.example";
        } else if (index == ENV_RELEASE) {
            host = "m.app-host.example";
        }
        return EnvConfig.isOnline() ? "https://" + host : "http://" + host;
    }

    //处理不同类型的URL：补全协议或环境前缀
    public static String handleUrlStrategy(String url) {
        if (url.startsWith("//")) {
            if (EnvConfig.isOnline()) {
                url = "https:" + url;
            } else {
                url = "http:" + url;
            }
        }
        // "/app/x" becomes the environment base plus "/app/x"; URLs that already carry a scheme
        // pass through unchanged.
        if (url.startsWith("/")) {
            url = getMofunBaseEnvUrl() + url;
        }
        return url;
    }

    /**
     * 获取URL参数
     *
     * @param url
     * @param name
     */
    public static String urlParameter(String url, String name) {
        // Uri.getQueryParameter returns the decoded value, or null if the parameter is absent.
        return Uri.parse(url).getQueryParameter(name);
    }

    /**
     * 追加URL参数
     *
     * @param url
     * @param appendName
     * @param appendValue
     */
    public static String urlAppend(String url, String appendName, String appendValue) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // appendQueryParameter encodes the value and always adds a new pair, so an existing
        // parameter of the same name is kept and duplicated.
        builder.appendQueryParameter(appendName, appendValue);
        return builder.build().toString();
    }

    /**
     * 替换URL参数某个的值
     *
     * @param url
     * @param replaceName
     * @param replaceValue
     */
    public static String urlReplace(String url, String replaceName, String replaceValue) {
        // An empty url or name returns the input as is; a missing parameter is not added.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(replaceName)) {
            return url;
        }
        // The lookbehind requires the name to follow "?", "&" or the string start, so replacing
        // "id" in "a?id=1&xid=2" with 5 gives "a?id=5&xid=2".
        String regex = "(?<![^?&])(" + replaceName + "=[^&]*)";
        return url.replaceAll(regex, replaceName + "=" + replaceValue);
    }

    /**
     * 去掉URL原有协议，以给定协议开头
     *
     * @param url
     * @param sheme 新协议，如 "http:"
     * @return
     */
    public static String replaceSheme(String url, String sheme) {
        if (url.indexOf("//") != -1) {
            url = url.substring(url.indexOf("//"), url.length());
        }
        if (url.startsWith("//")) {
            url = sheme + url;
        }
        return url;
    }

    //日常环境下将URL协议替换为 http
    public static String replaceSheme(String url){
        // Only the daily environment forces http; every other environment keeps the URL as given.
        if (EnvConfig.isDaily()) {
            url = URLContants.replaceSheme(url, "http:");
            return url;
        }
        return url;
    }
}
