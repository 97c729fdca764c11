/*
 * Handler that reports auth as unsupported for every context and scene and overrides nothing else.
 */
package com.ali.user.open.ucc.noop;

import android.content.Context;

import com.ali.user.open.ucc.base.BaseAuthHandler;

public class NoopAuthHandler extends BaseAuthHandler {
    @Override
    protected boolean isAuthSupported(Context context, String sceneId) {
        return false;
    }
}
