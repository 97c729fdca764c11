/*
 * Translates an activity's lifecycle callbacks and page property updates into calls on the
 * AnalyticsManager singleton, choosing each call by the Mode given at construction. onCreate
 * either turns off automatic page tracking (UT_Manual, UT_Tab) or sends skipPage with the context
 * (UT_Mix, UT_H5, UT_Fragment). onResume and onPause then report the page by name, except that
 * UT_Mix resumes through the pageAppearDonotSkip action. A null mode makes every lifecycle method
 * a no-op, and each call does nothing while the manager has no plugin.
 */
package com.melsania.sdk.analyticscenter.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 辅助类
 */

public class AnalyticsActivityPresenter {
    /**
     * Each constant carries a string equal to its own name, returned by getMode; UT_Auto triggers
     * no action in any lifecycle method here.
     */
    public static enum Mode {

        UM_Auto("UM_Auto"), UT_Auto("UT_Auto"), UT_Manual("UT_Manual"), UT_Mix("UT_Mix"), UT_H5("UT_H5"), UT_Fragment("UT_Fragment"), UT_Tab("UT_Tab");

        private String mode;

        public String getMode() {
            return mode;
        }

        Mode(String mode) {
            this.mode = mode;
        }
    }

    private Context mContext;
    private Map<String, String> mNextPageProperties;
    private Map<String, String> mGlobalProperty;
    private Map<String, String> mPageProperties;
    //当前页面名称
    private String mPageName;
    private Mode mMode;


    /**
     * 更新当前页面的property
     */
    public void updatePageProperties(Map<String, String> properties) {

        // A null map is ignored but an empty one is still sent; the current page name goes
        // alongside it under pageName.
        if (null == properties) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("pageName", mPageName);
        param.put("pageProperties", properties);

        AnalyticsManager.getInstance().execute("updatePageProperties", param, null);
    }

    /**
     * 更新下一个页面的property
     */
    public void updateNextPageProperties(Map<String, String> properties) {

        if (null == properties) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        // Unlike updatePageProperties, no page name is sent with these properties.
        param.put("nextPageProperties", properties);

        AnalyticsManager.getInstance().execute("updateNextPageProperties", param, null);
    }


    /**
     * 设置全局property
     */
    public void setGlobalProperty(Map<String, String> properties) {

        if (null == properties) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("globalProperty", properties);

        // All three property methods pass a null callback, so no result from the plugin is
        // observed here.
        AnalyticsManager.getInstance().execute("setGlobalProperty", param, null);
    }


    public void onCreate() {

        if (null == mMode) {
            return;
        }

        // The action names and map keys used here are plain strings the plugin must recognise;
        // AnalyticsManager forwards them unchanged.
        switch (mMode) {

            case UT_Manual: {
                AnalyticsManager.getInstance().execute("turnOffAutoPageTrack", null, null);
                break;
            }

            case UT_Mix: {

                Map<String, Object> param = new HashMap<>();
                param.put("context", mContext);
                AnalyticsManager.getInstance().execute("skipPage", param, null);
                break;
            }

            case UT_H5: {

                Map<String, Object> param = new HashMap<>();
                param.put("context", mContext);
                AnalyticsManager.getInstance().execute("skipPage", param, null);
                break;
            }

            case UT_Fragment: {

                Map<String, Object> param = new HashMap<>();
                param.put("context", mContext);
                AnalyticsManager.getInstance().execute("skipPage", param, null);
                break;
            }

            case UT_Tab: {
                AnalyticsManager.getInstance().execute("turnOffAutoPageTrack", null, null);
                break;
            }


            default:
                break;
        }
    }


    public AnalyticsActivityPresenter(Context context, String pageName, Mode mode) {
        mContext = context;
        mPageName = pageName;
        mMode = mode;
    }


    public void onResume() {

        if (null == mMode) {
            return;
        }

        // UM_Auto, UT_Manual, UT_H5 and UT_Tab report a plain resume; UT_Auto and UT_Fragment send
        // nothing on resume.
        switch (mMode) {
            case UM_Auto: {
                AnalyticsManager.getInstance().onResume(mContext, mPageName);
                break;
            }

            case UT_Manual: {
                AnalyticsManager.getInstance().onResume(mContext, mPageName);
                break;
            }

            // For UT_Mix the resume goes through execute with both context and page name, after
            // onCreate sent skipPage for this mode.
            case UT_Mix: {
                Map<String, Object> param = new HashMap<>();
                param.put("context", mContext);
                param.put("pageName", mPageName);
                AnalyticsManager.getInstance().execute("pageAppearDonotSkip", param, null);
                break;
            }

            case UT_H5: {
                AnalyticsManager.getInstance().onResume(mContext, mPageName);
                break;
            }

            case UT_Tab: {
                AnalyticsManager.getInstance().onResume(mContext, mPageName);
                break;
            }

            default:
                break;
        }

    }

    public void onPause() {
        if (null == mMode) {
            return;
        }

        // Pause is reported for every mode except UT_Auto and UT_H5, including UT_Fragment, which
        // sends nothing on resume.
        switch (mMode) {
            case UM_Auto: {
                AnalyticsManager.getInstance().onPause(mContext, mPageName);
                break;
            }

            case UT_Manual: {
                AnalyticsManager.getInstance().onPause(mContext, mPageName);
                break;
            }

            case UT_Mix: {
                AnalyticsManager.getInstance().onPause(mContext, mPageName);
                break;
            }

            case UT_Fragment: {
                AnalyticsManager.getInstance().onPause(mContext, mPageName);
                break;
            }

            case UT_Tab: {
                AnalyticsManager.getInstance().onPause(mContext, mPageName);
                break;
            }

            default:
                break;
        }
    }

    /**
     * onStop and onDestory do nothing beyond the null-mode check.
     */
    public void onStop() {

        if (null == mMode) {
            return;
        }
    }

    public void onDestory() {

        if (null == mMode) {
            return;
        }
    }
}
