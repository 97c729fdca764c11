/*
 * Default navigation bar handlers for bridge calls, each acting on the global top activity's app
 * bar and filling the passed WXWVResult with success or failure. Only a top activity that is a
 * BaseAppBarActivityForContainer is changed. Icons come either from an inline base64 data:image
 * string, decoded at once, or from a URL loaded asynchronously through AnyImageView. In the URL
 * case the completion callback sets the image after the call has already returned success.
 * setMoreItem, hasMenu and showMenu always report failure, and onCreateOptionsMenu adds nothing.
 */
package com.melsania.thanos.container.common.strategy.navigationbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.melsania.thanos.container.BaseAppBarActivityForContainer;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.R;
import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.core.services.appbar.IAppBar;
import com.alibaba.android.anyimageview.AnyImageView;
import com.alibaba.android.anyimageview.AnyImageViewParam;
import com.alibaba.android.anyimageview.core.IRenderListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public class DefaultNavigationBarStrategy implements INavigationBarStrategy {


    /**
     * Succeeds for a container activity even when it has no app bar; fails with a message
     * otherwise.
     */
    public WXWVResult show(final WXWVResult wvResult, JSONObject parameters) {
        Activity activity = HyGlobal.instance().getTopActivity();
        if (activity != null && activity instanceof BaseAppBarActivityForContainer) {
            IAppBar appBar = ((BaseAppBarActivityForContainer) activity).getAppBar();
            if (appBar != null) {
                appBar.show();
            }
            return wvResult.sampleSuccess();
        } else {
            wvResult.addData("message", "showNavBar failed.");
            return wvResult.sampleFailure();
        }
    }

    /**
     * Mirror of show that hides the app bar, with the same success and failure rules.
     */
    public WXWVResult hide(final WXWVResult wvResult, JSONObject parameters) {
        Activity activity = HyGlobal.instance().getTopActivity();
        if (activity != null && activity instanceof BaseAppBarActivityForContainer) {
            IAppBar appBar = ((BaseAppBarActivityForContainer) activity).getAppBar();
            if (appBar != null) {
                appBar.hide();
            }
            return wvResult.sampleSuccess();
        } else {
            wvResult.addData("message", "hideNavBar failed.");
            return wvResult.sampleFailure();
        }
    }

    public WXWVResult setTitle(final WXWVResult wvResult, JSONObject parameters) {

        // A missing or empty title changes nothing and still reports success. A non-empty title
        // fails only when there is no container activity or app bar.
        String title = parameters.getString("title");
        if (!TextUtils.isEmpty(title)) {
            Activity activity = HyGlobal.instance().getTopActivity();
            if (activity != null && activity instanceof BaseAppBarActivityForContainer
                    && ((BaseAppBarActivityForContainer) activity).getAppBar() != null) {
                ((BaseAppBarActivityForContainer) activity).getAppBar().setTitle(title);
            } else {
                wvResult.addData("message", "set title failed.");
                return wvResult.sampleFailure();
            }
        }
        return wvResult.sampleSuccess();
    }

    /**
     * Reports success in every path, including when the top activity is not a container activity.
     * Keys are taken by priority: icon, else title, else the default arrow. So an icon or title
     * key that is present but empty changes nothing.
     */
    public WXWVResult setLeftItem(final WXWVResult wvResult, JSONObject parameters) {

        final Activity activity = HyGlobal.instance().getTopActivity();

        if (activity != null && activity instanceof BaseAppBarActivityForContainer) {
            if (parameters.containsKey("icon")) {
                String icon = parameters.getString("icon");
                if (!TextUtils.isEmpty(icon) && icon.startsWith("data:image")) {
                    // Takes everything after the ;base64, marker, so data:image/png;base64,XYZ
                    // yields XYZ; without the marker indexOf gives -1 and the substring starts at
                    // index 7. BitmapFactory returns null if the bytes are not an image.
                    String imageByte = icon.substring(icon.indexOf(";base64,") + ";base64,".length(), icon.length());
                    byte[] decode = android.util.Base64.decode(imageByte, android.util.Base64.DEFAULT);
                    Bitmap b = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    ((BaseAppBarActivityForContainer) activity).getAppBar().setLeftBackImg(b, null);
                } else if(!TextUtils.isEmpty(icon)) {
                    // Any other non-empty icon is treated as an image URI and loaded
                    // asynchronously. Only onCompleted acts, so a failure or cancel leaves the
                    // current image in place.
                    AnyImageView anyImageView = new AnyImageView(activity);
                    AnyImageViewParam anyParam = new AnyImageViewParam();
                    anyParam.setImageURI(Uri.parse(icon));
                    anyImageView.render(anyParam, new IRenderListener() {
                        @Override
                        public void onStart(String url, View view) {

                        }

                        @Override
                        public void onCompleted(String url, View view, Bitmap bitmap) {
                            ((BaseAppBarActivityForContainer) activity).getAppBar().setLeftBackImg(bitmap, null);
                        }

                        @Override
                        public void onFailed(String url, View view, Throwable throwable) {

                        }

                        @Override
                        public void onCancelled(String url, View view) {

                        }
                    });
                }


            } else if (parameters.containsKey("title")) {
                String title = parameters.getString("title");
                if (!TextUtils.isEmpty(title)){
                    ((BaseAppBarActivityForContainer) activity).getAppBar().setLeftBackText(title, null);
                }
            } else {
                // Neither an icon nor a title key was given, so the bundled back-arrow drawable is
                // restored.
                Drawable drawable = activity.getResources().getDrawable(R.drawable.bw_actionbar_left_arrow);
                ((BaseAppBarActivityForContainer) activity).getAppBar().setLeftBackImg(drawable);
            }
        }
        return wvResult.sampleSuccess();
    }

    public WXWVResult setRightItem(WXWVResult wvResult, JSONObject parameters) {
        // A missing items array fails at once. Otherwise success is returned, even when the top
        // activity is not a container activity.
        JSONArray arrays = parameters.getJSONArray("items");
        if (arrays == null) {
            return wvResult.sampleFailure();
        }

        final Activity activity = HyGlobal.instance().getTopActivity();

        if (activity != null && activity instanceof BaseAppBarActivityForContainer) {
            for (int i = 0; i < arrays.size(); i++) {
                // Items are applied in array order. One item may set both a title and an icon, and
                // every item goes through the same setRightMore and setRightMoreImg calls.
                JSONObject rightParams = arrays.getJSONObject(i);
                if (rightParams.containsKey("title")) {
                    String title = rightParams.getString("title");
                    if (!TextUtils.isEmpty(title)) {
                        ((BaseAppBarActivityForContainer) activity).getAppBar().setRightMore(title);
                    }
                }

                if (rightParams.containsKey("icon")) {
                    String icon = rightParams.getString("icon");
                    if (!TextUtils.isEmpty(icon) && icon.startsWith("data:image")) {
                        // Same data:image extraction as in setLeftItem.
                        String imageByte = icon.substring(icon.indexOf(";base64,") + ";base64,".length(), icon.length());
                        byte[] decode = android.util.Base64.decode(imageByte, android.util.Base64.DEFAULT);
                        Bitmap b = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        ((BaseAppBarActivityForContainer) activity).getAppBar().setRightMoreImg(b, null);
                    } else if (!TextUtils.isEmpty(icon)) {
                        // URL icons load asynchronously, as in setLeftItem.
                        AnyImageView anyImageView = new AnyImageView(activity);
                        AnyImageViewParam anyParam = new AnyImageViewParam();
                        anyParam.setImageURI(Uri.parse(icon));
                        anyImageView.render(anyParam, new IRenderListener() {
                            @Override
                            public void onStart(String url, View view) {

                            }

                            @Override
                            public void onCompleted(String url, View view, Bitmap bitmap) {
                                ((BaseAppBarActivityForContainer) activity).getAppBar().setRightMoreImg(bitmap, null);
                            }

                            @Override
                            public void onFailed(String url, View view, Throwable throwable) {

                            }

                            @Override
                            public void onCancelled(String url, View view) {

                            }
                        });
                    }
                }

            }
        }

        return wvResult.sampleSuccess();
    }

    /**
     * Not handled by this default; always reports failure.
     */
    public WXWVResult setMoreItem(WXWVResult wvResult, JSONObject parameters) {

        return wvResult.sampleFailure();
    }

    public WXWVResult setStyle(WXWVResult wvResult, JSONObject parameters) {
        Activity activity = HyGlobal.instance().getTopActivity();

        if (activity != null && activity instanceof BaseAppBarActivityForContainer) {
            // Color.parseColor throws IllegalArgumentException on an unknown string such as #GGG.
            // The catch swallows it, so a bad backgroundColor also skips the color key, and the
            // call still returns success.
            try {
                if (parameters.containsKey("backgroundColor")) {
                    String backgroundColor = parameters.getString("backgroundColor");
                    ((BaseAppBarActivityForContainer) activity).getAppBar().setBackgroundColor(Color.parseColor(backgroundColor));
                }

                if (parameters.containsKey("color")) {
                    String color = parameters.getString("color");
                    ((BaseAppBarActivityForContainer) activity).getAppBar().setTextColor(Color.parseColor(color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return wvResult.sampleSuccess();
    }

    /**
     * Always reports failure.
     */
    public WXWVResult hasMenu(WXWVResult wvResult, JSONObject parameters) {

        return wvResult.sampleFailure();
    }

    public WXWVResult showMenu(WXWVResult wvResult, JSONObject parameters) {
        return wvResult.sampleFailure();
    }

    /**
     * Adds no menu items and returns false.
     */
    @Override
    public boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu) {
        return false;
    }


}
