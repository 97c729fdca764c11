/*
 * Decides, for each URL a WindVane webview is about to load, whether the page or native code
 * handles it. Login page URLs start the native login flow and are blocked; alibwapp URLs go to the
 * app router; any scheme other than http, https or alibwapp is handed to the system as an intent;
 * plain http and https URLs return false so the webview loads them itself.
 */
package com.melsania.thanos.container.windvane;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.urlintercept.WVURLInterceptData;
import android.taobao.windvane.urlintercept.WVURLIntercepterHandler;
import android.taobao.windvane.webview.IWVWebView;

import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.login.ThaLoginBridge;

/**
 *
 * 这个URL filter 是为了router的url
 */
public class WVUrlFilter implements WVURLIntercepterHandler {

    @Override
    public boolean doURLIntercept(Context ctx, IWVWebView webview, String url, WVURLInterceptData.URLInfo urlinfo) {

        // Both checks match a substring anywhere in the URL, so a query string containing
        // "login.htm?" also triggers native login; the login callbacks are empty, so the outcome
        // is not reported back here.
        if(url.contains("login.htm?")||url.contains("login.jhtml?")){
            new ThaLoginBridge().login(new IBridgeResult() {
                @Override
                public void success(Object o) {

                }

                @Override
                public void failure(Object o) {

                }
            });

            return true ;
        }


        // A URL without a scheme gives a null scheme. The constant-first equalsIgnoreCase calls
        // then return false, so such a URL goes to the intent branch below.
        String scheme = Uri.parse(url).getScheme();
        boolean alibabapp = "alibwapp".equalsIgnoreCase(scheme);
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || alibabapp){
            //web host
            if (alibabapp) {
                //router 域名
                Router.openURL(ctx, url);
                return true ;//拦截到就退出
            }

        } else {
            //自定义scheme启动app
            boolean taobaoScheme = "taobao".equalsIgnoreCase(scheme);
            // If no activity can take the intent, the exception is swallowed, but the URL still
            // counts as handled and the webview does not load it.
            try {
                if (taobaoScheme) {
                    Intent intent = new Intent();
                    intent.setPackage("com.taobao.taobao");
                    intent.setData(Uri.parse(url));
                    ctx.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the system picks the target only from
                    // action, data and category; NEW_TASK lets a non-Activity context start it.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            } catch (Exception e) {
                //ignore
            }
            return true;
        }
        // Only http and https URLs reach this line.
        return false;
    }

}
