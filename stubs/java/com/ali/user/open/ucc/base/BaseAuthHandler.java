/*
 * Stand-in for the Ali member SDK's base of the per-site auth handlers: a site with nothing to
 * refresh keeps the default.
 */
package com.ali.user.open.ucc.base;

import android.content.Context;

public abstract class BaseAuthHandler {
    protected abstract boolean isAuthSupported(Context context, String sceneId);

    public void refreshSession(String sceneId, String appName) {
    }
}
