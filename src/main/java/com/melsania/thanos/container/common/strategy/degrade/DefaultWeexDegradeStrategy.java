/*
 * Decides from the target URI's query whether a Weex page should fall back to the web; targetURI
 * must be non-null. Checks run in order: forceDowngrade=true degrades, a non-empty _wx_tpl keeps
 * Weex, and otherwise only wh_weex=true keeps Weex. For example, ?wh_weex=1 degrades, while
 * ?_wx_tpl=x&wh_weex=false does not.
 */
package com.melsania.thanos.container.common.strategy.degrade;

import android.text.TextUtils;

import com.melsania.thanos.container.HybirdContainer;

public class DefaultWeexDegradeStrategy implements IWeexDegradeStrategy {

    @Override
    public boolean weexShouldDegrade(HybirdContainer.Config config) {
        String tempUrl = config.targetURI.getQueryParameter("_wx_tpl");
        String whWeex = config.targetURI.getQueryParameter("wh_weex");

        /**
         * 强制降级
         */
        if(forcedowngrade(config)){
            return true;
        }

        if (!TextUtils.isEmpty(tempUrl)) {
            return false;
        }
        if (TextUtils.isEmpty(whWeex) || !"true".equals(whWeex)) {
            return true;
        }
        return false;
    }

    public boolean forcedowngrade(HybirdContainer.Config config){
        String forceDowngrade = config.targetURI.getQueryParameter("forceDowngrade");
        return ("true".equals(forceDowngrade));
    }


}
