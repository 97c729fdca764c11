/*
 * Exposes ThaLanguage to bridge callers and answers each call through IBridgeResult.success with a
 * JSON string holding ret, code and, when there is data, value.
 */
package com.melsania.thanos.core.services.language;

import android.text.TextUtils;

import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.melsania.thanos.core.framework.bridge.ThaBaseBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国际化-切换语言
 */
public class ThaLanguageBridge extends ThaBaseBridge {

    public static final int SUCCESS = 1001; // 切换成功
    public static final int FAILED = 1002; // 切换失败

    /**
     * 切换语言，传递的是语言的简称，如中文传 zh，英文传 en
     */
    public void switchLanguage(String value, IBridgeResult callBack) {
        // ThaLanguage.switchLanguage returns nothing, so this reply is always SUCCESS.
        ThaLanguage.switchLanguage(value);
        invoke(SUCCESS, null, callBack);
    }

    /**
     * 获取当前的语言
     */
    public void getCurrentLanguage(IBridgeResult callBack) {
        invoke(SUCCESS, ThaLanguage.getCurrentLanguage(), callBack);
    }

    /**
     * For example, a current language of "en" gives ret "true", code 1001 and value "en", while
     * empty data leaves out value. On JSONException the callback is never called.
     */
    private void invoke(int code, String data, IBridgeResult callBack) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", "true");
            result.put("code", code);
            if (!TextUtils.isEmpty(data)) {
                result.put("value", data);
            }
            callBack.success(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
