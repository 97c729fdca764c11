/*
 * Handles the right navigation-bar item for container pages. setRightItem reads an item object
 * and, if the top activity is a BaseAppBarActivityForContainer, sets a text label and an icon on
 * its app bar. The icon comes either from an inline base64 data URI, decoded at once, or from any
 * other string treated as a URI and loaded asynchronously through AnyImageView. configActionImpl
 * builds the click listener set together with the icon; only the share action yields one, which
 * opens a ShareDialog from the item's actionParam fields.
 */
package com.melsania.mofun.container.strategy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.melsania.mofun.view.dialog.ShareDialog;
import com.melsania.thanos.container.BaseAppBarActivityForContainer;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.container.common.strategy.navigationbar.DefaultNavigationBarStrategy;
import com.alibaba.android.anyimageview.AnyImageView;
import com.alibaba.android.anyimageview.AnyImageViewParam;
import com.alibaba.android.anyimageview.core.IRenderListener;
import com.alibaba.fastjson.JSONObject;

public class CustomNavigationBarStrategy extends DefaultNavigationBarStrategy {

    @Override
    public WXWVResult setRightItem(WXWVResult result, JSONObject param) {

        // 获取 item
        JSONObject item = param.getJSONObject("item");
        // A missing item is the only case reported as failure; every later path returns success.
        if (item == null) {
            return result.sampleFailure();
        }

        // 配置
        final Activity activity = HyGlobal.instance().getTopActivity();
        // With no suitable top activity nothing is changed, yet the call still reports success.
        if (activity == null || !(activity instanceof BaseAppBarActivityForContainer)) {
            return result.sampleSuccess();
        }

        // 文字
        if (item.containsKey("title")) {
            String title = item.getString("title");
            // An empty title leaves the app bar untouched; title and icon are handled
            // independently, so an item may set both.
            if (!TextUtils.isEmpty(title)) {
                ((BaseAppBarActivityForContainer) activity).getAppBar().setRightMore(title);
            }
        }

        // 图标
        if (item.containsKey("icon")) {
            String icon = item.getString("icon");
            // Inline image branch: the part after ;base64, is decoded to bytes and then to a
            // bitmap on the calling thread.
            if (!TextUtils.isEmpty(icon) && icon.startsWith("data:image")) {
                String base64 = ";base64,";
                // For data:image/png;base64,QUJD the marker starts at index 14, plus its length 8
                // gives 22, so decoding starts at QUJD.
                byte[] bytes = Base64.decode(icon.substring(icon.indexOf(base64) + base64.length(), icon.length()), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ((BaseAppBarActivityForContainer) activity).getAppBar().setRightMoreImg(bitmap, configActionImpl(activity, item));
            } else if (!TextUtils.isEmpty(icon)) {
                // Any other non-empty icon is treated as a URI; this AnyImageView is created only
                // to load the image and is not added to a layout here.
                AnyImageView anyImageView = new AnyImageView(activity);
                AnyImageViewParam anyImageViewParam = new AnyImageViewParam();
                anyImageViewParam.setImageURI(Uri.parse(icon));
                // The icon and its click listener are applied only in onCompleted; start,
                // cancellation and failure leave the app bar unchanged.
                anyImageView.render(anyImageViewParam, new IRenderListener() {
                    @Override
                    public void onStart(String url, View view) {
                    }

                    @Override
                    public void onCompleted(String url, View view, Bitmap img) {
                        ((BaseAppBarActivityForContainer) activity).getAppBar().setRightMoreImg(img, configActionImpl(activity, item));
                    }

                    @Override
                    public void onCancelled(String url, View view) {
                    }

                    @Override
                    public void onFailed(String url, View view, Throwable e) {
                    }
                });
            }
        }

        // For a URI icon this success is returned before the image has finished loading.
        return result.sampleSuccess();
    }

    /**
     * Returns a share listener when action is share, otherwise null, in which case the icon is set
     * with no click behaviour from this method.
     */
    private View.OnClickListener configActionImpl(Activity activity, JSONObject item) {

        // 配置
        String action = item.getString("action");
        // actionParam is only read inside the listener, so it is dereferenced when the icon is
        // clicked, not when it is set.
        JSONObject actionParam = item.getJSONObject("actionParam");

        // 分享
        if (action != null && action.equals("share")) {
            // Each click reads the four fields again and builds a new Bundle, with shareType fixed
            // to diary, for a new ShareDialog on the captured activity.
            return view -> {
                String pageUrl = actionParam.getString("pageUrl");
                String title = actionParam.getString("title");
                String subtitle = actionParam.getString("subtitle");
                String image = actionParam.getString("image");
                Bundle bundle = new Bundle();
                bundle.putString("pageUrl", pageUrl);
                bundle.putString("title", title);
                bundle.putString("subtitle", subtitle);
                bundle.putString("image", image);
                bundle.putString("shareType", "diary");
                ShareDialog shareDialog = new ShareDialog(activity, bundle);
                shareDialog.show();
            };
        }

        return null;
    }

}
