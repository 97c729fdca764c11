/*
 * Stand-in for the UMeng share SDK's platform handler. Without the platform's app the share fails
 * through onError, as on a phone without it. With the app (only a test can install one here) the
 * text or link goes to it as a plain ACTION_SEND, and its activity result becomes onResult
 * (RESULT_OK) or onCancel.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class UMSSOHandler {
    private static final int REQUEST_BASE = 0x5A00;
    protected final SHARE_MEDIA mMedia;
    protected Context mContext;
    protected PlatformConfig.Platform mConfig;
    protected UMShareListener mPending;
    protected SHARE_MEDIA mPendingMedia;

    public UMSSOHandler(SHARE_MEDIA media) {
        mMedia = media;
    }

    public void onCreate(Context context, PlatformConfig.Platform config) {
        mContext = context.getApplicationContext();
        mConfig = config;
    }

    public boolean isInstall() {
        try {
            return mMedia.getPackageName() != null
                    && mContext.getPackageManager().getPackageInfo(mMedia.getPackageName(), 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(Activity activity, ShareAction action, UMShareListener listener) {
        SHARE_MEDIA media = action.getPlatform();
        if (!isInstall()) {
            listener.onError(media, new Throwable(media + " is not installed"));
            return;
        }
        Object m = action.getMedia();
        String text = m instanceof UMWeb ? ((UMWeb) m).getTitle() + " " + ((UMWeb) m).toUrl() : action.getText();
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(mMedia.getPackageName())
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivityForResult(send, REQUEST_BASE + mMedia.ordinal());
            mPending = listener;
            mPendingMedia = media;
        } catch (ActivityNotFoundException e) {
            listener.onError(media, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BASE + mMedia.ordinal() || mPending == null) return;
        UMShareListener l = mPending;
        mPending = null;
        if (resultCode == Activity.RESULT_OK) l.onResult(mPendingMedia);
        else l.onCancel(mPendingMedia);
    }
}
