/*
 * Stand-in for the UMeng share SDK's share request: what to share, to which platform, who hears
 * the outcome. share() reports onStart and hands the request to the platform's handler; open()
 * shows the display list as a plain list dialog.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity mActivity;
    private String mText;
    private Object mMedia;
    private UMShareListener mListener;
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public String getText() {
        return mText;
    }

    /** The UMImage or UMWeb to share, or null for text alone. */
    public Object getMedia() {
        return mMedia;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public void share() {
        mListener.onStart(mPlatform);
        UMShareAPI.get(mActivity).getHandler(mPlatform).share(mActivity, this, mListener);
    }

    public void open(ShareBoardConfig config) {
        final SnsPlatform[] items = new SnsPlatform[mDisplayList.length];
        String[] words = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = mDisplayList[i].toSnsPlatform();
            words[i] = items[i].mShowWord;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(mActivity).setItems(words, (d, which) -> {
            if (mBoardListener != null) {
                mBoardListener.onclick(items[which], items[which].mPlatform);
            } else {
                setPlatform(items[which].mPlatform).share();
            }
        });
        if (config != null && !TextUtils.isEmpty(config.getTitleText())) b.setTitle(config.getTitleText());
        if (config == null || config.isCancelButtonVisible()) b.setNegativeButton(android.R.string.cancel, null);
        b.show();
    }
}
