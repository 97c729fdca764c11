/*
 * Applies intent extras and URI query flags to a container config and to the current top
 * activity's window. A forceDowngrade extra is copied into the URI as a query parameter, where
 * DefaultWeexDegradeStrategy reads it. Three URI flags then pick at most one UI change, checked in
 * order: wx_navbar_hidden hides the bar and goes edge-to-edge, _wx_appbar only hides the bar, and
 * wx_navbar_transparent goes edge-to-edge with a transparent bar. The bar hidden is the app bar
 * for a BaseAppBarActivityForContainer, and the platform action bar otherwise.
 */
package com.melsania.thanos.container.common.strategy.intercept;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.melsania.thanos.container.BaseAppBarActivityForContainer;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.appbar.IAppBar;

public class DefaultInterceptHyconfig implements IInterceptHyconfig {

    @Override
    public void updateConfigByIntent(HybirdContainer.Config config, Intent intent) {

        if (intent != null) {

            //强制降级
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Only a true extra is appended, as forceDowngrade=true. Rebuilding via Uri.parse
                // replaces targetURI, so later reads of the config see the new parameter.
                boolean forceDowngrade = bundle.getBoolean("forceDowngrade", false);
                if (forceDowngrade && config.targetURI != null) {
                    Uri.Builder builder = config.targetURI.buildUpon();
                    builder.appendQueryParameter("forceDowngrade", "" + forceDowngrade);
                    config.targetURI = Uri.parse(builder.toString());
                }
            }

            if (config.targetURI != null) {
                // getBooleanQueryParameter gives the default false when the key is absent, false
                // for the values false or 0, and true for any other value.
                boolean isNavHidden = config.targetURI.getBooleanQueryParameter("wx_navbar_hidden", false);//隐藏actionbar
                boolean isAppbarHidden = config.targetURI.getBooleanQueryParameter("_wx_appbar", false);//隐藏appbar


                boolean mIsNavigationTransparent = config.targetURI.getBooleanQueryParameter("wx_navbar_transparent", false);//透明导航栏


                // The window changed belongs to the global top activity, not to anything taken
                // from the intent, and nothing happens if there is none.
                Activity activity = HyGlobal.instance().getTopActivity();
                if (activity != null && isNavHidden) {
                    if (activity instanceof BaseAppBarActivityForContainer) {
                        hideToolbar(activity);
                    } else {
                        hideActionbar();
                    }
                    //沉浸式
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        View decorView = activity.getWindow().getDecorView();
                        // Lets content lay out under the status bar. Clearing
                        // FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are
                        // needed for setStatusBarColor to take effect, and the Lollipop guard
                        // exists because these APIs start there.
                        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        //设置状态栏颜色为透明
                        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                } else if (activity != null && isAppbarHidden) {
                    // Same hiding as the first branch, but without the edge-to-edge window
                    // changes.
                    if (activity instanceof BaseAppBarActivityForContainer) {
                        hideToolbar(activity);
                    } else {
                        hideActionbar();
                    }

                } else if (activity != null && mIsNavigationTransparent) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        View decorView = activity.getWindow().getDecorView();
                        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        //设置状态栏颜色为透明
                        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                        // Only container activities also get their app bar made transparent;
                        // others just get the transparent status bar.
                        if (activity instanceof BaseAppBarActivityForContainer) {
                            ((BaseAppBarActivityForContainer) activity).setNavbarTrans();
                        }

                    }

                }
            }
        } else {
            ThaLog.i("DefaultInterceptHyconfig", "updateConfigByIntent fail! because this method be call without intent . ");
        }
    }

    /**
     * The caller must pass a BaseAppBarActivityForContainer; when it has no app bar, this falls
     * back to the action bar.
     */
    private void hideToolbar(Activity activity) {
        IAppBar toolbar = ((BaseAppBarActivityForContainer) activity).getAppBar();
        if (toolbar != null) {
            toolbar.hide();
        } else {
            hideActionbar();
        }

    }

    private void hideActionbar() {
        // Reads the top activity again rather than using a parameter, so that activity must still
        // be non-null here; every caller checks it just before.
        ActionBar actionBar = HyGlobal.instance().getTopActivity().getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
    }

}
