/*
 * Auth handler for the icbu platform. It reports auth as unsupported for every scene, and it
 * refreshes the session through the shared OauthService.
 */
package com.ali.user.open.ucc.icbu;

import android.content.Context;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.oauth.OauthService;
import com.ali.user.open.ucc.base.BaseAuthHandler;

public class IcbuAuthHandler extends BaseAuthHandler {
    @Override
    protected boolean isAuthSupported(Context context, String sceneId) {
        return false;
    }

    @Override
    public void refreshSession(String sceneId, String appName) {
        // sceneId is ignored here; the refresh is keyed only by the fixed platform name and
        // appName.
        AliMemberSDK.getService(OauthService.class).refreshWhenLogin("icbu", appName);
    }
}
