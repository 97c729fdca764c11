/*
 * Lets pages register, dispatch and remove app events. Registering and removing go to the
 * webview's context only when it implements IWXWVAppEvent, and otherwise do nothing. Dispatch
 * reads eventId and data from the params and sends them through the default EventCenter.
 */
package com.melsania.thanos.container.windvane.plugin;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.container.common.event.IWXWVAppEvent;
import com.melsania.thanos.core.framework.event.EventCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventPlugin extends WVApiPlugin {


    public static final String API_SERVER_NAME = "AppEvent";

    /**
     * 注册插件
     */
    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, AppEventPlugin.class);
    }


    public AppEventPlugin() {

    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("add".equals(action)) {
            /**
             * ensure this webview was controlled by container
             */
            Context context = callback.getWebview().getContext();


            // The keep-alive result is handed to the context, which answers the page through it
            // later.
            if (context instanceof IWXWVAppEvent) {
                ((IWXWVAppEvent) context).addAppEvent(params, new WXWVResult(callback).setKeepAlive(true));
            }
            // When the context is not an IWXWVAppEvent, the call is still reported as handled, yet
            // the page gets no answer.
            return true;
        } else if ("dispatch".equals(action)) {
            try {

                //拿到参数，做一次json解析
                JSONObject jsonObject = new JSONObject(params);

                //获得 eventId
                String eventId = jsonObject.optString("eventId");

                //再获取数据
                String data = jsonObject.optString("data");

                // A successful dispatch sends no answer to the page.
                EventCenter.getDefault().dispatch(eventId, data);


            } catch (JSONException e) {

                //report the malformed parameters to the page
                callback.error();
            }
            return true;
        } else if ("remove".equals(action)) {
            // remove passes the raw params string, unparsed, to the context.
            Context context = callback.getWebview().getContext();
            if (context instanceof IWXWVAppEvent) {
                ((IWXWVAppEvent) context).removeAppEvent(params);
            }
            return true;
        } else if ("removeAll".equals(action)) {
            Context context = callback.getWebview().getContext();
            if (context instanceof IWXWVAppEvent) {
                ((IWXWVAppEvent) context).removeAllAppEvents();
            }
            return true;
        }
        return false;
    }
}
