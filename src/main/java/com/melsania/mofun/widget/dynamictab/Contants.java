/*
 * Holds the keys and request values used to fetch, parse and cache the dynamic tab configuration.
 * It also holds a static map from icon names to bundled mipmap resources, which icon lookup falls
 * back to.
 */
package com.melsania.mofun.widget.dynamictab;

import com.melsania.mofun.R;

import java.util.HashMap;

public class Contants {
    public static final String MTOP_DYNAMICTAB_CONFIG_API_VERSION = "1.0";
    public static final String MTOP_DYNAMICTAB_CONFIG_API = "mtop.taobao.alicpbingo.alicpmobileinfoservice.getalicpmobileinfo";
    /**
     * The static block below fills this once. Each tab gets a _normal and a _focus key, and the
     * two ic_tab_default keys are used when a name is not in the map.
     */
    public static final HashMap<String, Integer> localIconPool = new HashMap<>();///在本地找不到 丰富对应tab 的外网图片  的本地备用图片
    public static final String DYNAMICTAB_CONFIG_API_KEY_DATA = "data";
    public static final String DYNAMICTAB_CONFIG_API_KEY_MODULEID = "moduleId";
    public static final String DYNAMICTAB_CONFIG_API_KEY_TABS = "tabs";
    public static final String DYNAMICTAB_CONFIG_API_KEY_MAPS = "maps";
    public static final String DYNAMICTAB_CONFIG_API_VALUE_TABCONFIG = "tabConfig";
    public static final String DYNAMICTAB_CONFIG_API_PARAMS_KEY = "entryNO";
    /**
     * This string is sent as the entryNO request value and is also the key of the response array
     * that the success handler scans.
     */
    public static final String DYNAMICTAB_CONFIG_API_PARAMS_VALUE = "switch";
    public static final String DYNAMICTAB_SUGGEST_TABS = "suggest_tabs";
    public static final String DYNAMICTAB_SUGGEST_MAPS = "suggest_maps";


    public static final int RECYCLEVIEW_NO_DATA_TIME_DELAYMILLIS = 500;

    static  {
        // Both default keys point at the launcher icon, so an unknown icon name still shows an
        // image.
        localIconPool.put("ic_tab_default_normal", R.mipmap.ic_launcher);
        localIconPool.put("ic_tab_default_focus", R.mipmap.ic_launcher);

        localIconPool.put("tab_icon_goal_normal", R.mipmap.tab_icon_goal);
        localIconPool.put("tab_icon_goal_focus", R.mipmap.tab_icon_goal_selected);

        localIconPool.put("tab_icon_home_normal", R.mipmap.tab_icon_home);
        localIconPool.put("tab_icon_home_focus", R.mipmap.tab_icon_home_selected);

        localIconPool.put("tab_icon_message_normal", R.mipmap.tab_icon_message);
        localIconPool.put("tab_icon_message_focus", R.mipmap.tab_icon_message_selected);

        localIconPool.put("tab_icon_mine_normal", R.mipmap.tab_icon_mine);
        localIconPool.put("tab_icon_mine_focus", R.mipmap.tab_icon_mine_selected);

    }
}
