/*
 * Builds and shows the share dialog from a JSON config and reports the outcome to the JS caller.
 * The first showShareView reads "config", fills the dialog's two rows from the "sectionOne" and
 * "sectionTwo" arrays, and then calls the second, which attaches the item listener and shows the
 * dialog. A tapped entry either shares a web page to a social platform, copies the URL to the
 * clipboard, or reports success directly. The dialog is dismissed after each outcome.
 */
package com.melsania.mofun.container.birdge.share;

import android.content.Context;

import com.melsania.mofun.utils.ClipboardHelper;
import com.melsania.mofun.view.dialog.ShareDialog;
import com.melsania.mofun.view.dialog.ShareEntry;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.share.ShareListener;
import com.melsania.thanos.share.ShareManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHelper {

    /**
     * Any exception while reading the config, including a missing "config" object, is reported as
     * errorCode -3 with a parameter-parsing message followed by the exception text.
     */
    public static <T> void showShareView(Context context, JSONObject map, WXWVResult callback) {
        try {
            JSONObject setting = map.getJSONObject("config");
            JSONArray oneArray = setting.getJSONArray("sectionOne");
            JSONArray towArray = setting.getJSONArray("sectionTwo");
            String pageUrl = setting.getString("pageUrl");
            String title = setting.getString("title");
            String subtitle = setting.getString("subtitle");
            String image = setting.getString("image");
            ShareDialog dialog = new ShareDialog(context);
            // An absent section array is skipped, so a config with neither array adds no rows.
            if (oneArray != null) {
                for (int i = 0; i < oneArray.size(); i++) {
                    JSONObject item = oneArray.getJSONObject(i);
                    dialog.addRow1Data(new ShareEntry(item.getString("platformName"), item.getString("platformLogo")));
                }
            }
            if (towArray != null) {
                for (int i = 0; i < towArray.size(); i++) {
                    JSONObject item = towArray.getJSONObject(i);
                    dialog.addRow2Data(new ShareEntry(item.getString("platformName"), item.getString("platformLogo")));
                }
            }

            // pageUrl is passed twice: once as the shared link and once as the text the copy entry
            // puts on the clipboard.
            showShareView(context, dialog, pageUrl, title, subtitle, image, pageUrl, callback);

        } catch (Exception e) {
            callback.addData("errorCode", -3);
            callback.addData("errorMsg", "参数格式解析出错" + e.getMessage());
            callback.sampleFailure();
        }
    }

    public static <T> void showShareView(Context context, ShareDialog dialog, String pageUrl, String title, String subtitle, T image, String copyUrl, WXWVResult callback) {
        dialog.setItemListener(entry -> {
            // A null media means the entry is not a social platform, so the copy branch or the
            // default branch applies.
            SHARE_MEDIA media = dialog.getShareMedia(entry);
            if (media != null) {
                // Sharing is launched from the top activity, not from the dialog's context.
                ShareManager.getInstance().shareWeb(HyGlobal.instance().getTopActivity(), media, pageUrl, title, subtitle, image, new ShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Every share outcome reports the tapped entry's platform name. Errors add
                        // errorCode -1, and a cancellation adds -2.
                        if (callback != null) {
                            callback.addData("platformName", entry.getPlat());
                            callback.sampleSuccess();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        if (callback != null) {
                            callback.addData("platformName", entry.getPlat());
                            callback.addData("errorCode", -1);
                            callback.sampleFailure();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (callback != null) {
                            callback.addData("platformName", entry.getPlat());
                            callback.addData("errorCode", -2);
                            callback.sampleFailure();
                        }
                        dialog.dismiss();
                    }

                });
            } else if (dialog.isShareAction(entry)) {
                // The copy entry puts copyUrl on the clipboard and reports success with the
                // platform name.
                ClipboardHelper.setText(copyUrl, context);
                callback.addData("platformName", entry.getPlat());
                callback.sampleSuccess();
                dialog.dismiss();
            } else {
                // An entry that is neither a platform nor the copy action still reports success
                // with its name.
                if (callback != null) {
                    callback.addData("platformName", entry.getPlat());
                    callback.sampleSuccess();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
