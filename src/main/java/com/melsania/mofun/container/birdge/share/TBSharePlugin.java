/*
 * WindVane plugin, registered as "TBSharedModule", whose share override packs the title, subtitle,
 * page URL and logo into the "config" shape ShareHelper reads, then shows the same share dialog.
 */
package com.melsania.mofun.container.birdge.share;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.container.windvane.plugin.TBPlugin.share.TBBaseSharePlugin;
import com.alibaba.fastjson.JSONObject;

public class TBSharePlugin extends TBBaseSharePlugin {

    public static void register() {
        WVPluginManager.registerPlugin("TBSharedModule", TBSharePlugin.class);
    }

    @Override
    public void share(String title, String subTitle, String pageUrl, String logo, WVCallBackContext callback) {
        // No "sectionOne" or "sectionTwo" arrays are added, so ShareHelper adds no rows from this
        // config, and pageUrl also becomes the copied text.
        JSONObject map = new JSONObject();
        JSONObject setting = new JSONObject();
        setting.put("title", title);//分享标题
        setting.put("subtitle", subTitle);//分享的副标题
        setting.put("pageUrl", pageUrl);//分享的页面url
        setting.put("image", logo);//分享的图片
        map.put("config", setting);
        ShareHelper.showShareView(mContext, map, new WXWVResult(callback));
    }
}
