/*
 * Turns a JSON request from script code into an image preview. It parses an "images" array of URL
 * strings and an optional "index", tags the result with a direction, opens it through
 * PreviewShowHelper, and answers through IBridgeResult. Both outcomes go through result.success
 * with a body carrying "ret" "true" and a numeric code. Callers must therefore read "code"
 * (EXECUTE_SUCCESS or EXECUTE_FAILED), not the callback kind, to tell them apart.
 */
package com.melsania.mofun.container.birdge.imagepreview;

import android.text.TextUtils;

import com.melsania.mofun.container.birdge.imagepreview.data.PreviewInfo;
import com.melsania.mofun.entity.CoverEntity;
import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.melsania.thanos.core.framework.bridge.ThaBaseBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThaImagePrevewBridge extends ThaBaseBridge {

    /**
     * Values placed in the "code" field of every reply.
     */
    public static final int EXECUTE_SUCCESS = 1001;
    public static final int EXECUTE_FAILED = 1002;

    public void showImagepreview(String sourceContent, IBridgeResult result) {
        // 0: horizontal
        showImagepreview(sourceContent, result, 0);
    }

    public void showVerticalImagepreview(String sourceContent, IBridgeResult result) {
        // 1: vertical
        showImagepreview(sourceContent, result, 1);
    }

    /**
     * A null PreviewInfo means the JSON could not be parsed; nothing is shown and the failure code
     * is sent.
     */
    private void showImagepreview(String sourceContent, IBridgeResult result, int direction) {
        PreviewInfo previewInfo = parsePreviewImageInfo(sourceContent);
        if (previewInfo != null) {
            previewInfo.direction = direction;
            // The application context is not an Activity, so PreviewShowHelper replaces it with
            // the top Activity.
            PreviewShowHelper.show(CoreMain.getAppContext(), previewInfo);
            invoke(EXECUTE_SUCCESS, result);
        } else {
            invoke(EXECUTE_FAILED, result);
        }
    }

    /**
     * Example: {"images":["a.jpg","b.jpg"],"index":1} yields two CoverEntity items and currentPos
     * 1. A missing "images" key, text that is not a JSON object, or an index that cannot be read
     * as an int throws JSONException and returns null. An empty array gives an empty list, not
     * null.
     */
    private PreviewInfo parsePreviewImageInfo(String sourceContent) {
        try {
            JSONObject jsonObject = new JSONObject(sourceContent);
            JSONArray images = jsonObject.getJSONArray("images");
            List<CoverEntity> imgUrls = new ArrayList<>(5);
            int len = images.length();
            for (int i = 0; i < len; i++) {
                String imgUrl = images.getString(i);
                CoverEntity ci = new CoverEntity();
                ci.imgUrl = imgUrl;
                imgUrls.add(ci);
            }
            // Starts at the first image when "index" is absent.
            int index = 0;
            if (jsonObject.has("index")) {
                index = jsonObject.getInt("index");
            }
            return new PreviewInfo(index, imgUrls);
        } catch (JSONException e) {
            return null;
        }

    }

    private void invoke(int code, IBridgeResult result) {
        invoke(code, null, result);
    }

    /**
     * "data" is added only when non-empty. Every call in this class passes null, so replies look
     * like {"ret":"true","code":1001}.
     */
    private void invoke(int code, String data, IBridgeResult result) {
        JSONObject res = new JSONObject();
        try {
            res.put("ret", "true");
            res.put("code", code);
            if (!TextUtils.isEmpty(data)) {
                res.put("data", data);
            }
            result.success(res.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
