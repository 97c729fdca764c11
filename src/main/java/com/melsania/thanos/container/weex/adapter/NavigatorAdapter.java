/*
 * Weex navigator bridge in which every call shows its raw params string in a short toast. Only
 * push acts: it reads a "url" field from the params JSON, opens it through the Router from the
 * topmost activity and returns true. Every other method, including pop after it calls
 * FixbugUtil.handleInputMethodStatus, returns false and changes nothing else.
 */
package com.melsania.thanos.container.weex.adapter;

import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.common.util.ThaToast;
import com.melsania.thanos.container.weex.utils.FixbugUtil;
import com.melsania.thanos.core.framework.lifecycle.AppLifecycleManager;
import com.melsania.thanos.core.framework.router.Router;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

public class NavigatorAdapter implements IActivityNavBarSetter {
    @Override
    public boolean push(String params) {
        ThaToast.showShort(HyGlobal.instance().app, params);

        JSONObject object = JSON.parseObject(params);
        // Params without a "url" key are only toasted and reported as not handled.
        if (object.containsKey("url")) {
            String url = object.getString("url");
            // The top activity is the launch context, so the page opens over whatever screen is in
            // front.
            Router.openURL(AppLifecycleManager.getInstance().getTopActivity(), url);
            return true;
        }

        return false;
    }

    @Override
    public boolean pop(String params) {
        // Runs before the toast, so input method handling happens on every pop even though pop
        // reports false.
        FixbugUtil.handleInputMethodStatus();

        ThaToast.showShort(HyGlobal.instance().app, params);
        return false;
    }

    @Override
    public boolean setNavBarRightItem(String params) {
        ThaToast.showShort(HyGlobal.instance().app, params);
        return false;
    }

    @Override
    public boolean clearNavBarRightItem(String params) {
        ThaToast.showShort(HyGlobal.instance().app, params);
        return false;
    }

    @Override
    public boolean setNavBarLeftItem(String params) {
        ThaToast.showShort(HyGlobal.instance().app, params);
        return false;
    }

    @Override
    public boolean clearNavBarLeftItem(String params) {
        ThaToast.showShort(HyGlobal.instance().app, params);
        return false;
    }

    @Override
    public boolean setNavBarMoreItem(String params) {
        ThaToast.showShort(HyGlobal.instance().app, params);
        return false;
    }

    @Override
    public boolean clearNavBarMoreItem(String params) {
        ThaToast.showShort(HyGlobal.instance().app, params);
        return false;
    }

    @Override
    public boolean setNavBarTitle(String params) {
        ThaToast.showShort(HyGlobal.instance().app, params);
        return false;
    }
}
