/*
 * Contract behind navigation bar bridge calls: each method takes the caller's result object and
 * JSON parameters and returns a WXWVResult marked as success or failure. onCreateOptionsMenu lets
 * a strategy take part in building a Weex page's options menu.
 */
package com.melsania.thanos.container.common.strategy.navigationbar;

import android.view.Menu;

import com.melsania.thanos.container.WXWVResult;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public interface INavigationBarStrategy {
    WXWVResult show(WXWVResult wvResult, JSONObject parameters);


    WXWVResult hide(WXWVResult wvResult, JSONObject parameters);


    WXWVResult setTitle(WXWVResult wvResult, JSONObject parameters);


    WXWVResult setLeftItem(WXWVResult wvResult, JSONObject parameters);


    WXWVResult setRightItem(WXWVResult wvResult, JSONObject parameters);


    WXWVResult setMoreItem(WXWVResult wvResult, JSONObject parameters);


    WXWVResult setStyle(WXWVResult wvResult, JSONObject parameters);


    WXWVResult hasMenu(WXWVResult wvResult, JSONObject parameters);


    WXWVResult showMenu(WXWVResult wvResult, JSONObject parameters);


    boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu);
}
