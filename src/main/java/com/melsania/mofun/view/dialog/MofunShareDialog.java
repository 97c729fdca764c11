/*
 * Three show overloads share one pattern, one each for a user profile, a goal and a diary entry.
 * Each returns without doing anything when the share id is empty. Otherwise it builds a Bundle
 * with the share page URL, title, subtitle, image, analytics names, a shareType tag and the source
 * object, and opens ShareDialog with it. The page URL is the environment base URL plus a page path
 * that differs by type, with the share id appended. The shareType tag ("personal", "goal" or
 * "diary") tells ShareDialog which extra keys are present.
 */
package com.melsania.mofun.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.net.URLContants;

import java.util.List;

public class MofunShareDialog {


    /**
     * Shares a user's personal card; userResDTO must be non-null because its shareId is read
     * first.
     */
    public static void show(Activity activity, QueryUserResDTO userResDTO, String analyticsPagename, String analyticsControlName) {
        if (TextUtils.isEmpty(userResDTO.shareId)) {
            return;
        }

        //分享标题!!
        String title;
        //分享子标题
        String subTitle;

        //需要分享的网络图片!!
        String imageUrl;
        //---需要分享的页面url，一定要http**!!!
        String pageUrl;

        pageUrl = URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-weex/pages/personal-center?shareId=" + userResDTO.shareId;
        title = "【" + userResDTO.nick + "】在魔放里打卡!";
        // An empty signature falls back to a fixed default subtitle.
        subTitle = TextUtils.isEmpty(userResDTO.sign) ? "目标达人" : userResDTO.sign;
        imageUrl = userResDTO.headImg;
        //分享type 结合bundle 识别
        String shareType = "personal";


        Bundle bundle = new Bundle();
        bundle.putString("pageUrl", pageUrl);
        bundle.putString("title", title);
        bundle.putString("subtitle", subTitle);
        bundle.putString("image", imageUrl);
        // personalCardDesc is added only for personal shares.
        bundle.putString("personalCardDesc", "[个人名片]" + userResDTO.nick);
        bundle.putString("analyticsPagename", analyticsPagename);
        bundle.putString("analyticsControlName", analyticsControlName);
        // The user object goes in as Serializable, while the goal and diary overloads use
        // putParcelable.
        bundle.putSerializable("serializableData", userResDTO);


        bundle.putString("shareType", shareType);
        ShareDialog shareDialog = new ShareDialog(activity, bundle);
        shareDialog.show();

    }


    /**
     * Shares a goal; objectiveInfo.getObjective() must return non-null because its summary,
     * picture, type and name are all read.
     */
    public static void show(Activity activity, ObjectiveInfo objectiveInfo, String shareId, String analyticsPagename, String analyticsControlName) {
        if (TextUtils.isEmpty(shareId)) {
            return;
        }

        //分享标题!!
        String title;
        //分享子标题
        String subTitle;

        //需要分享的网络图片!!
        String imageUrl;
        //---需要分享的页面url，一定要http**!!!
        String pageUrl;

        pageUrl = URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-weex/pages/target-details?shareId=" + shareId;
        title = "这个目标可能适合你!";
        subTitle = objectiveInfo.getObjective().getSummary();
        imageUrl = objectiveInfo.getObjective().getPicture();
        //分享type 结合bundle 识别
        String shareType = "goal";
        int titleLeftImg;
        // Objective type 10 gets the ic_personal icon, and any other type gets ic_group; for
        // example, a type of 20 gives ic_group.
        if (objectiveInfo.getObjective().getType() == 10) {
            titleLeftImg = R.mipmap.ic_personal;
        } else {
            titleLeftImg = R.mipmap.ic_group;
        }


        Bundle bundle = new Bundle();
        bundle.putString("pageUrl", pageUrl);
        bundle.putString("title", title);
        bundle.putString("subtitle", subTitle);
        bundle.putString("image", imageUrl);
        // titleLeftImg and goalTitle are extra keys that only goal shares carry.
        bundle.putInt("titleLeftImg", titleLeftImg);
        bundle.putString("goalTitle", objectiveInfo.getObjective().getName());
        bundle.putString("analyticsPagename", analyticsPagename);
        bundle.putString("analyticsControlName", analyticsControlName);
        bundle.putParcelable("parcelableData", objectiveInfo);


        bundle.putString("shareType", shareType);
        ShareDialog shareDialog = new ShareDialog(activity, bundle);
        shareDialog.show();

    }

    /**
     * Shares a diary entry; diaryInfo must be non-null because its content and image list are
     * read.
     */
    public static void show(Activity activity, DiaryInfo diaryInfo, String shareId, String analyticsPagename, String analyticsControlName) {
        if (TextUtils.isEmpty(shareId)) {
            return;
        }

        //分享标题!!
        String title;
        //分享子标题
        String subTitle;

        //需要分享的网络图片!!
        String imageUrl;
        //---需要分享的页面url，一定要http**!!!
        String pageUrl;

        pageUrl = URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-weex/pages/diary-details?shareId=" + shareId;
        title = "你一定要看这个";
        subTitle = diaryInfo.getContent();


        List<DiaryImgInfo> imgInfoList = diaryInfo.getImgList();
        // With a null or empty image list, a fixed image URL is used; otherwise the first image's
        // URL becomes the share image.
        if (null == imgInfoList || imgInfoList.size() <= 0) {
            imageUrl = "https://img.alicdn.com/tfs/TB1oHwae7Y2gK0jSZFgXXc5OFXa-144-144.png";
        } else {
            imageUrl = imgInfoList.get(0).getImgUrl();
        }

        //分享type 结合bundle 识别
        String shareType = "diary";


        Bundle bundle = new Bundle();
        bundle.putString("pageUrl", pageUrl);
        bundle.putString("title", title);
        bundle.putString("subtitle", subTitle);
        bundle.putString("image", imageUrl);

        // Diary shares carry no type-specific extra keys, only the common ones and the Parcelable
        // diary object.
        bundle.putString("analyticsPagename", analyticsPagename);
        bundle.putString("analyticsControlName", analyticsControlName);
        bundle.putParcelable("parcelableData", diaryInfo);


        bundle.putString("shareType", shareType);
        ShareDialog shareDialog = new ShareDialog(activity, bundle);
        shareDialog.show();

    }


}
