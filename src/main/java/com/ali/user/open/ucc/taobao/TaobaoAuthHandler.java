/*
 * Auth handler for the taobao platform that passes both decisions to the shared OauthService.
 * Support is checked per context and scene.
 */
package com.ali.user.open.ucc.taobao;

import android.content.Context;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.ucc.base.BaseAuthHandler;

public class TaobaoAuthHandler extends BaseAuthHandler {
    @Override
    protected boolean isAuthSupported(Context context, String sceneId) {
        return AliMemberSDK.getService(OauthService.class).isAppAuthSurpport(context, sceneId);
    }

    @Override
    public void refreshSession(String sceneId, String appName) {
        // sceneId is ignored here; only the fixed platform name and appName reach the refresh.
        AliMemberSDK.getService(OauthService.class).refreshWhenLogin("taobao", appName);
    }
}
