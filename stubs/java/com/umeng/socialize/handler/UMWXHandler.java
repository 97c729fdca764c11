/*
 * Stand-in for the UMeng share SDK's WeChat handler, over the real WeChat OpenSDK: installed is
 * what the SDK says; a share goes out as a SendMessageToWX request (text, image or web page, to a
 * chat, Moments or favourites), and WeChat's answer, handed to getWXEventHandler() by the entry
 * activity, becomes onResult, onCancel or onError.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMWXHandler extends UMSSOHandler {
    private static final int THUMB_SIZE = 150;
    private IWXAPI mApi;

    private final IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            UMShareListener l = mPending;
            mPending = null;
            if (l == null) return;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) l.onResult(mPendingMedia);
            else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) l.onCancel(mPendingMedia);
            else l.onError(mPendingMedia, new Throwable("WeChat share failed: " + resp.errCode + " " + resp.errStr));
        }
    };

    public UMWXHandler() {
        super(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        String appId = config == null ? null : config.appId;
        mApi = WXAPIFactory.createWXAPI(mContext, appId);
        mApi.registerApp(appId);
    }

    public IWXAPI getWXApi() {
        return mApi;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return mEventHandler;
    }

    @Override
    public boolean isInstall() {
        return mApi.isWXAppInstalled();
    }

    @Override
    public void share(Activity activity, ShareAction action, UMShareListener listener) {
        SHARE_MEDIA media = action.getPlatform();
        if (!isInstall()) {
            listener.onError(media, new Throwable(media + " is not installed"));
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        Object m = action.getMedia();
        UMImage thumb = null;
        if (m instanceof UMWeb) {
            UMWeb web = (UMWeb) m;
            msg.mediaObject = new WXWebpageObject(web.toUrl());
            msg.title = web.getTitle();
            msg.description = web.getDescription();
            thumb = web.getThumbImage();
        } else if (m instanceof UMImage) {
            Bitmap b = ((UMImage) m).asBitmap();
            if (b == null) {
                listener.onError(media, new Throwable("the image is not on this device"));
                return;
            }
            msg.mediaObject = new WXImageObject(b);
            thumb = (UMImage) m;
        } else {
            msg.mediaObject = new WXTextObject(action.getText());
            msg.description = action.getText();
        }
        if (thumb != null) msg.thumbData = thumb.toThumbBytes(THUMB_SIZE);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = media == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
                : media == SHARE_MEDIA.WEIXIN_FAVORITE ? SendMessageToWX.Req.WXSceneFavorite
                : SendMessageToWX.Req.WXSceneSession;
        mPending = listener;
        mPendingMedia = media;
        if (!mApi.sendReq(req)) {
            mPending = null;
            listener.onError(media, new Throwable("WeChat did not take the request"));
        }
    }
}
