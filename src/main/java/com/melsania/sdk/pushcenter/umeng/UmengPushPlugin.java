/*
 * Fulfils the push plugin contract with no working service behind it. The constructor keeps only
 * the app key, which init writes into a warning log; the other constructor parameters are unused.
 * bind, unbind and the three alias calls report failure through fail. execute reports failure on
 * its own callback, with the function name in the message. The start, user, login and destroy
 * calls return at once. A null callback is skipped rather than called.
 */
package com.melsania.sdk.pushcenter.umeng;

import android.content.Context;
import android.util.Log;

import com.melsania.sdk.pushcenter.manager.IExecuteCallback;
import com.melsania.sdk.pushcenter.manager.ILoginInfo;
import com.melsania.sdk.pushcenter.manager.IPushCallback;
import com.melsania.sdk.pushcenter.manager.IPushPlugin;
import com.melsania.sdk.pushcenter.manager.PushEnvType;

import java.util.Map;

/**
 * Push plugin for the UMeng push service. The UMeng push SDK is not part of this build, so the plugin
 * behaves as on a phone without that service: nothing registers, every call that reports a result
 * reports failure, and the rest do nothing.
 */
public class UmengPushPlugin implements IPushPlugin {

    private static final String TAG = "UmengPushPlugin";
    /**
     * Message given with every failure report and in the init log.
     */
    private static final String NOT_AVAILABLE = "UMeng push service not available";

    private final String mAppKey;

    public UmengPushPlugin(Context context, String appKey, String channel, int deviceType, String pushSecret, PushEnvType env) {
        mAppKey = appKey;
    }

    @Override
    public void init() {
        Log.w(TAG, NOT_AVAILABLE + ", appKey:" + mAppKey);
    }

    @Override
    public void appStart() {
    }

    @Override
    public void bind(Context context, IPushCallback callback) {
        fail(callback);
    }

    @Override
    public void unbind(Context context, IPushCallback callback) {
        fail(callback);
    }

    @Override
    public void addAlias(Context context, String alias, IPushCallback callback) {
        fail(callback);
    }

    @Override
    public void setAlias(Context context, String alias, IPushCallback callback) {
        fail(callback);
    }

    @Override
    public void bindUser(String userId) {
    }

    @Override
    public void removeAlias(Context context, String alias, IPushCallback callback) {
        fail(callback);
    }

    @Override
    public void unBindUser() {
    }

    @Override
    public void setLoginInfo(ILoginInfo loginInfo) {
    }

    @Override
    public void clearLoginInfo() {
    }

    @Override
    public void execute(String fun, Map<String, Object> map, IExecuteCallback executeCallback) {
        if (executeCallback != null) {
            // For a fun of setTags, the message is "setTags: " followed by NOT_AVAILABLE.
            executeCallback.failed(fun + ": " + NOT_AVAILABLE);
        }
    }

    @Override
    public void destory(Context context) {
    }

    private void fail(IPushCallback callback) {
        if (callback != null) {
            // The code "-1" is passed as a string, with the shared message.
            callback.onFailure("-1", NOT_AVAILABLE);
        }
    }
}
