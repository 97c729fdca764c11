/*
 * Singleton front end over the Umeng share SDK. init configures UMConfigure, and each share method
 * builds a ShareAction for an activity, a platform and some content: text, an image, a web page,
 * or a board of platforms to choose from. Every share method substitutes an UMDefaultShareListener
 * when the caller passes null, so the SDK always receives a callback. shareWeb routes
 * SHARE_MEDIA.SINA to shareImage instead of a web card, while shareWithPanel builds its web card
 * only after the user taps a platform. Every thumbnail goes through ShareType.getUmengImage, and
 * onActivityResult and isInstall relay to UMShareAPI.
 */
package com.melsania.thanos.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.melsania.thanos.share.umeng.UMDefaultShareListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class ShareManager {

    /**
     * volatile lets other threads see the instance only once construction has finished, which the
     * unlocked first check in getInstance relies on.
     */
    private static volatile ShareManager instance;

    private ShareManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each creating
     * one.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }


    /**
     * umeng平台初始化
     */
    public void init(Application context, String key, String channel, String pushSecret) {
        // Registers the app key, channel and push secret with UMConfigure, fixing the device type
        // as phone. The parameter type requires the Application rather than an activity.
        UMConfigure.init(context, key, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
    }


    /**
     * 分享文本
     */
    public void shareText(Activity mActivity, String content,
                          SHARE_MEDIA shareMedia, ShareListener shareListener) {
        if (shareListener == null)
            shareListener = new UMDefaultShareListener(mActivity);
        // A text-only share with no media attached, so content is the whole message.
        new ShareAction(mActivity).withText(content)
                .setCallback(shareListener)
                .setPlatform(shareMedia)
                .share();
    }

    /**
     * 分享图片
     */
    public <T> void shareImage(Activity mActivity, SHARE_MEDIA shareMedia,String url,
                               T image, ShareListener shareListener) {
        if (shareListener == null)
            shareListener = new UMDefaultShareListener(mActivity);
        // The thumbnail comes back null when image is null or of a type getUmengImage doesn't
        // accept, and it is then handed to withMedia as it is.
        UMImage thumb = ShareType.getUmengImage(mActivity, image);
        // url is set as the share's text, so the link travels as text next to the image rather
        // than as a UMWeb.
        new ShareAction(mActivity).setPlatform(shareMedia).withText(url)
                .setCallback(shareListener)
                .withMedia(thumb)
                .share();


    }

    /**
     * 分享网页
     *
     * @param smr           分享平台
     * @param url           分享链接
     * @param title         分享标题
     * @param descript      分享描述
     * @param imagesource   图片
     */
    public <T> void shareWeb(Activity mActivity, SHARE_MEDIA smr, String url, String title,
                             String descript, T imagesource, ShareListener shareListener) {
        if (shareListener == null)
            shareListener = new UMDefaultShareListener(mActivity);
        // SINA gets an image share whose text is title and url joined with nothing between them;
        // for example, title "Sale" and url "u/1" give "Saleu/1". descript is not used on this
        // path.
        if (smr == SHARE_MEDIA.SINA) {
            shareImage(mActivity, smr,title + url, imagesource,shareListener);
        } else {
            // Every other platform gets a UMWeb card carrying the url, title, thumbnail and
            // description.
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(ShareType.getUmengImage(mActivity, imagesource));
            // TextUtils.isEmpty is true for both null and "", so either one becomes a single space
            // and the card's description is never empty.
            web.setDescription(TextUtils.isEmpty(descript) ? " " : descript);
            new ShareAction(mActivity)
                    .setPlatform(smr)
                    .setCallback(shareListener)
                    .withMedia(web)
                    .share();
        }
    }


    /**
     * 分享面板
     */
    public <T> void shareWithPanel(final Activity mActivity, List<SHARE_MEDIA> shareMdias,
                                   final String url, final String title, final String descript, final T imagesource, ShareListener shareListener) {
        if (shareListener == null)
            shareListener = new UMDefaultShareListener(mActivity);
        // The anonymous click handler can only capture effectively final locals, and shareListener
        // is reassigned above, so a final copy is taken.
        final ShareListener finalShareListener = shareListener;
        // The board has no page indicator, an empty title and a visible cancel button.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        config.setTitleText("");
        config.setCancelButtonVisibility(true);

        // The board shows the given platforms, or these six when none are given.
        SHARE_MEDIA[] displayList = (shareMdias == null || shareMdias.isEmpty())
                ? new SHARE_MEDIA[]{
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.DINGTALK}
                : shareMdias.toArray(new SHARE_MEDIA[0]);
        // Nothing is shared when the board opens. The content is assembled only inside the click
        // callback, once the user picks a platform.
        new ShareAction(mActivity)
                .setDisplayList(displayList)

                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Items are told apart by their display label. The copy-text and copy-link
                        // labels only show a toast, and any other item shares a web card to the
                        // tapped platform.
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(mActivity, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(mActivity, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            UMWeb web = new UMWeb(url);
                            web.setTitle(title);
                            // Unlike in shareWeb, descript is passed unchanged here, and SINA gets
                            // a web card like every other platform.
                            web.setDescription(descript);
                            web.setThumb(ShareType.getUmengImage(mActivity, imagesource));
                            new ShareAction(mActivity)
                                    .withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(finalShareListener)
                                    .share();
                        }
                    }
                })
                .open(config);
    }

    /**
     * 返回
     */
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
        // Relays the result to the UMShareAPI instance for this activity, without filtering on
        // requestCode.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 是否安装
     */
    public boolean isInstall(Activity mActivity, SHARE_MEDIA share_media) {
        // Asks UMShareAPI, through the instance for this activity, whether the app behind
        // share_media is installed.
        UMShareAPI umShareAPI = UMShareAPI.get(mActivity);
        return umShareAPI.isInstall(mActivity, share_media);
    }

}
