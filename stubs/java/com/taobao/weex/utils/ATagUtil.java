// Stand-in for the closed Weex SDK: a tap on an <a> link asks the app's navigator to push the link's page.
package com.taobao.weex.utils;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

public class ATagUtil {
    public static void onClick(View widget, String instanceId, String url) {
        IActivityNavBarSetter navigator = WXSDKEngine.getActivityNavBarSetter();
        if (navigator != null && url != null) {
            JSONObject param = new JSONObject();
            param.put("url", url);
            navigator.push(param.toJSONString());
        }
    }
}
