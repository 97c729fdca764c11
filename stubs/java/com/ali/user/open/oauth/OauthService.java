/*
 * Stand-in for the Ali member SDK's OAuth service (AliMemberSDK.getService).
 */
package com.ali.user.open.oauth;

import android.content.Context;

public interface OauthService {
    boolean isAppAuthSurpport(Context context, String sceneId);

    void refreshWhenLogin(String site, String appName);
}
