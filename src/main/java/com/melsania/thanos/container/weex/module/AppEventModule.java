/*
 * Lets Weex JavaScript listen for, send and drop app-wide events. Listening and removal only work
 * when the instance's context implements IWXWVAppEvent; with any other context they do nothing.
 * Dispatch goes through the shared EventCenter and does not depend on the context.
 */
package com.melsania.thanos.container.weex.module;

import android.content.Context;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.container.common.event.IWXWVAppEvent;
import com.melsania.thanos.core.framework.event.EventCenter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONObject;

public class AppEventModule extends WXModule {

    /**
     * The result is marked keep-alive because it is held for events that arrive after this call
     * returns.
     */
    @JSMethod
    public void add(String name, JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof IWXWVAppEvent) {
            ((IWXWVAppEvent)context).addAppEvent(name,
                    new WXWVResult(callback).setKeepAlive(true));
        }
    }

    /**
     * Works even when the context cannot hold listeners, since EventCenter is reached as a
     * singleton.
     */
    @JSMethod
    public void dispatch(String name, JSONObject params) {
        EventCenter.getDefault().dispatch(name, params);
    }

    @JSMethod
    public void remove(String name) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof IWXWVAppEvent) {
            ((IWXWVAppEvent)context).removeAppEvent(name);
        }
    }

    @JSMethod
    public void removeAll() {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof IWXWVAppEvent) {
            ((IWXWVAppEvent)context).removeAllAppEvents();
        }
    }

}
