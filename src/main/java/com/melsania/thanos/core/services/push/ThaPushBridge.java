/*
 * Exposes push operations to the bridge layer by calling ThaPush and turning each outcome into a
 * JSON string passed to IBridgeResult.success. Device and alias operations reply from the push
 * callback. On success they send code 1001 with the callback string as deviceToken. On failure
 * they send code 1002 with errCode and errDesc. User and login-info methods reply 1001 as soon as
 * the ThaPush call returns, because those calls take no callback. Every reply, including failures,
 * sets "ret" to "true", so callers must read "code" to tell outcomes apart.
 */
package com.melsania.thanos.core.services.push;

import android.content.Context;

import com.melsania.sdk.pushcenter.manager.ILoginInfo;
import com.melsania.sdk.pushcenter.manager.IPushCallback;
import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.melsania.thanos.core.framework.bridge.ThaBaseBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ThaPushBridge extends ThaBaseBridge {

    public static final int SUCCESS = 1001;
    public static final int FAILED = 1002;

    public void bind(Context context, IBridgeResult result) {
        ThaPush.bind(context, new IPushCallback() {
            @Override
            public void onSuccess(String s) {
                // The callback string is stored as deviceToken for the alias operations as well as
                // for bind.
                invokeSuccess(SUCCESS, s, result);
            }

            @Override
            public void onFailure(String s, String s1) {
                // The first failure argument becomes errCode and the second becomes errDesc.
                invokeError(FAILED, s, s1, result);
            }
        });
    }

    public void unbind(Context context, IBridgeResult result) {
        ThaPush.unbind(context, new IPushCallback() {
            @Override
            public void onSuccess(String s) {
                invokeSuccess(SUCCESS, s, result);
            }

            @Override
            public void onFailure(String s, String s1) {
                invokeError(FAILED, s, s1, result);
            }
        });
    }

    public void addAlias(Context context, String alias, IBridgeResult result) {
        ThaPush.addAlias(context, alias, new IPushCallback() {
            @Override
            public void onSuccess(String s) {
                invokeSuccess(SUCCESS, s, result);
            }

            @Override
            public void onFailure(String s, String s1) {
                invokeError(FAILED, s, s1, result);
            }
        });
    }

    public void setAlias(Context context, String alias, IBridgeResult result) {
        ThaPush.setAlias(context, alias, new IPushCallback() {
            @Override
            public void onSuccess(String s) {
                invokeSuccess(SUCCESS, s, result);
            }

            @Override
            public void onFailure(String s, String s1) {
                invokeError(FAILED, s, s1, result);
            }
        });
    }

    public void removeAlias(Context context, String alias, IBridgeResult result) {
        ThaPush.removeAlias(context, alias, new IPushCallback() {
            @Override
            public void onSuccess(String s) {
                invokeSuccess(SUCCESS, s, result);
            }

            @Override
            public void onFailure(String s, String s1) {
                invokeError(FAILED, s, s1, result);
            }
        });
    }

    public void bindUser(String userId, IBridgeResult result) {
        ThaPush.bindUser(userId);
        // The reply is sent without any confirmation from PushManager that the user was bound.
        invoke(SUCCESS, result);
    }

    public void unBindUser(IBridgeResult result) {
        ThaPush.unBindUser();
        invoke(SUCCESS, result);
    }

    public void setLoginInfo(ILoginInfo loginInfo, IBridgeResult result) {
        ThaPush.setLoginInfo(loginInfo);
        invoke(SUCCESS, result);
    }

    public void clearLoginInfo(IBridgeResult result) {
        ThaPush.clearLoginInfo();
        invoke(SUCCESS, result);
    }

    /**
     * Produces {"ret":"true","code":1001}. If put throws, the exception is only printed and result
     * receives no call at all.
     */
    private void invoke(int code, IBridgeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", "true");
            jsonObject.put("code", code);
            result.success(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void invokeSuccess(int code, String deviceToken, IBridgeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", "true");
            jsonObject.put("code", code);
            // org.json drops a key whose value is null, so a null token gives a reply with no
            // deviceToken field.
            jsonObject.put("deviceToken", deviceToken);
            result.success(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces {"ret":"true","code":1002,"errCode":…,"errDesc":…}. It is delivered through
     * success, not a separate error channel, and null error fields are omitted.
     */
    private void invokeError(int code, String errCode, String errDesc, IBridgeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", "true");
            jsonObject.put("code", code);
            jsonObject.put("errCode", errCode);
            jsonObject.put("errDesc", errDesc);
            result.success(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
