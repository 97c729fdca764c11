/*
 * Default share callback that ShareManager creates, bound to the calling activity, whenever a
 * caller passes no listener. onStart and onCancel are empty. onResult first singles out the
 * platform whose enum name is WEIXIN_FAVORITE. For every other platform, onResult and onError both
 * test it against the same fixed set of platforms.
 */
package com.melsania.thanos.share.umeng;

import android.app.Activity;

import com.melsania.thanos.share.ShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享操作回调
 */
public class UMDefaultShareListener implements ShareListener {

    /**
     * The activity the share was started from, as passed in by ShareManager.
     */
    private Activity mActivity;

    public UMDefaultShareListener(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // name() is called on platform, so a null platform throws NullPointerException here.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
        } else {
            // The excluded set here is the same eleven platforms that onError tests.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE) {
            }
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable error) {
        // These are identity comparisons, so a null platform equals none of the listed values and
        // passes the test.
        if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                && platform != SHARE_MEDIA.EMAIL
                && platform != SHARE_MEDIA.FLICKR
                && platform != SHARE_MEDIA.FOURSQUARE
                && platform != SHARE_MEDIA.TUMBLR
                && platform != SHARE_MEDIA.POCKET
                && platform != SHARE_MEDIA.PINTEREST
                && platform != SHARE_MEDIA.INSTAGRAM
                && platform != SHARE_MEDIA.GOOGLEPLUS
                && platform != SHARE_MEDIA.YNOTE) {
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }
}
