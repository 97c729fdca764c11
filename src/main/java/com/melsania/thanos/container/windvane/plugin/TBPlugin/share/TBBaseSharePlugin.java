package com.melsania.thanos.container.windvane.plugin.TBPlugin.share;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

/**
 * Base WindVane plugin for the share menu. Subclasses implement share() and receive the title,
 * text, url and image parsed from the page's JSON.
 */
public abstract class TBBaseSharePlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String paramsStr, WVCallBackContext callbackContext) {

        if ("showSharedMenu".equals(action)) {
            this.showSharedMenu(paramsStr, callbackContext);
            return true;
        }

        // Any other action returns false, so this plugin does not handle it.
        return false;
    }

    /**
     * share the message
     */
    private void showSharedMenu(String params, WVCallBackContext callbackContext) {
        // fastjson yields null for a null or empty params string, so share() is skipped.
        TBShareParam tbShareParam = JSON.parseObject(params, TBShareParam.class, Feature.SupportNonPublicField);
        if (tbShareParam != null) {
            share(tbShareParam.getTitle(), tbShareParam.getText(), tbShareParam.getUrl(),
                    tbShareParam.getImage(), callbackContext);
        }
    }

    /**
     * @param title title of the message
     * @param msg   content of the message
     * @param url   url of the page that you want to share
     */
    protected abstract void share(String title, String msg, String url, String imgUrl, WVCallBackContext callbackContext);
}
