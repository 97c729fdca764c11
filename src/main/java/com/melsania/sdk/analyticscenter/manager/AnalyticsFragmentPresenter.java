/*
 * Maps a fragment's visibility to page timing on the AnalyticsManager singleton: onResume reports
 * onPageStart and onPause reports onPageEnd, both with the page name given at construction. The
 * two modes produce identical calls; onCreate, onStop and onDestory send nothing, and a null mode
 * makes every method a no-op.
 */
package com.melsania.sdk.analyticscenter.manager;

import android.content.Context;

public class AnalyticsFragmentPresenter {

    public static enum Mode {
        /**
         * mode暂只支持两种场景：UM_Fragment、UT_Fragment
         */
        UM_Fragment("UM_Fragment"), UT_Fragment("UT_Fragment");

        private String mode;

        public String getMode() {
            return mode;
        }

        Mode(String mode) {
            this.mode = mode;
        }
    }

    private Context mContext;
    //当前页面名称
    private String mPageName;
    private Mode mMode;


    public AnalyticsFragmentPresenter(Context context, String pageName, Mode mode) {
        mContext = context;
        mPageName = pageName;
        mMode = mode;
    }


    public void onCreate() {
        if (null == mMode) {
            return;
        }

        // No mode has a create action, so the switch only reaches default.
        switch (mMode) {
            default:
                break;
        }
    }

    /**
     * Runs on each resume, so a fragment shown and hidden repeatedly reports one start and end
     * pair per cycle, provided onPause is called each time.
     */
    public void onResume() {
        if (null == mMode) {
            return;
        }

        switch (mMode) {
            case UM_Fragment: {
                AnalyticsManager.getInstance().onPageStart(mContext, mPageName);
                break;
            }

            case UT_Fragment: {
                AnalyticsManager.getInstance().onPageStart(mContext, mPageName);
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

        switch (mMode) {
            case UM_Fragment: {
                AnalyticsManager.getInstance().onPageEnd(mContext, mPageName);
                break;
            }

            case UT_Fragment: {
                AnalyticsManager.getInstance().onPageEnd(mContext, mPageName);
                break;
            }

            default:
                break;
        }
    }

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
