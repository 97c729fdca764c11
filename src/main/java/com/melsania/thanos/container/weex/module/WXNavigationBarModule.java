/*
 * Weex module that passes navigation bar requests from JS to the navigation bar strategy held by
 * StrategyManager. The strategy is fetched again on every call, so replacing it in StrategyManager
 * affects the next call without recreating the module. Each JS method wraps its separate success
 * and failure callbacks into one WXWVResult and passes the JSON params unchanged. The only
 * exception is hasMenu, which builds its params from a Boolean. onCreateOptionsMenu hands the
 * native menu and this instance to the same strategy.
 */
package com.melsania.thanos.container.weex.module;

import android.view.Menu;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.container.common.strategy.StrategyManager;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXNavigationBarModule extends WXModule {

    /**
     * Passes the instance along so the strategy can build the menu for this page; its boolean
     * return goes straight back to the host.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return StrategyManager.getInstance().getNavigationBarStrategy().onCreateOptionsMenu(mWXSDKInstance, menu);
    }

    @JSMethod
    public void show(final JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
        StrategyManager.getInstance().getNavigationBarStrategy()
                .show(new WXWVResult(successCallback, failureCallback), params);
    }

    /**
     * Wraps the Boolean under the key "show", so the strategy receives the same JSONObject shape
     * as the other calls. A null Boolean is stored as a null value.
     */
    @JSMethod
    public void hasMenu(final Boolean show, JSCallback successCallback, JSCallback failureCallback) {
        JSONObject params = new JSONObject();
        params.put("show", show);
        StrategyManager.getInstance().getNavigationBarStrategy()
                .hasMenu(new WXWVResult(successCallback, failureCallback), params);
    }

    @JSMethod
    public void hide(final JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
        StrategyManager.getInstance().getNavigationBarStrategy()
                .hide(new WXWVResult(successCallback, failureCallback), params);
    }

    @JSMethod
    public void setTitle(final JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
        StrategyManager.getInstance().getNavigationBarStrategy()
                .setTitle(new WXWVResult(successCallback, failureCallback), params);
    }

    @JSMethod
    public void setLeftItem(final JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
        StrategyManager.getInstance().getNavigationBarStrategy()
                .setLeftItem(new WXWVResult(successCallback, failureCallback), params);
    }

    @JSMethod
    public void setRightItem(final JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
        StrategyManager.getInstance().getNavigationBarStrategy()
                .setRightItem(new WXWVResult(successCallback, failureCallback), params);
    }

    /**
     * The JS name appendMenu maps onto the strategy's setMoreItem.
     */
    @JSMethod
    public void appendMenu(final JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
        StrategyManager.getInstance().getNavigationBarStrategy()
                .setMoreItem(new WXWVResult(successCallback, failureCallback), params);
    }

    @JSMethod
    public void setStyle(final JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
        StrategyManager.getInstance().getNavigationBarStrategy()
                .setStyle(new WXWVResult(successCallback, failureCallback), params);
    }

    /**
     * Like the other setters, the result comes back through whichever of the two callbacks the
     * strategy chooses.
     */
    @JSMethod
    public void showMenu(final JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
        StrategyManager.getInstance().getNavigationBarStrategy()
                .showMenu(new WXWVResult(successCallback, failureCallback), params);
    }
}
