/*
 * Carries out the open and close page actions shared by the Weex and WindVane bridges, and reports
 * each outcome through WXWVResult.
 */
package com.melsania.mofun.container.birdge.hybirdpage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.container.HybirdRouter;
import com.melsania.thanos.container.WXWVResult;

/**
 * Shared by the Weex module and the WindVane plugin: a page opens another container page
 * ("url") or closes its own.
 */
public class HybirdPageHelper {

    public static void open(Context context, JSONObject param, WXWVResult result) {
        String url = param == null ? null : param.getString("url");
        // A null param, or a missing or empty url, fails the call before any page is opened.
        if (TextUtils.isEmpty(url)) {
            result.sampleFailure();
            return;
        }
        HybirdRouter.openHybridActivity(context, Uri.parse(url), null, !(context instanceof Activity));
        result.sampleSuccess();
    }

    public static void close(Context context, WXWVResult result) {
        // Only an Activity can be finished; any other context fails the call.
        if (!(context instanceof Activity)) {
            result.sampleFailure();
            return;
        }
        result.sampleSuccess();
        ((Activity) context).finish();
    }
}
