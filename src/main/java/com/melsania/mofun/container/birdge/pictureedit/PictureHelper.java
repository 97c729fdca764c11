/*
 * Requests runtime permissions before opening the picture editor, and uploads picked or edited
 * image files through the shared upload manager. openPicture chooses an action type and a
 * permission set from the map's "type" entry, asks the permission library, and opens the editor
 * only when nothing was denied and the context is an Activity. handleResult turns the editor's
 * returned Intent into one upload task and reports the uploaded URL or a failure through the
 * WXWVResult. handleResultNative and upLoadPictures build the same task records from raw paths and
 * pass every event straight to the caller's listener.
 */
package com.melsania.mofun.container.birdge.pictureedit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melsania.mofun.widget.pictureeditor.PictureEditorManager;
import com.melsania.sdk.uploadfile.ErrorInfo;
import com.melsania.sdk.uploadfile.IUploadFileListener;
import com.melsania.sdk.uploadfile.ResultInfo;
import com.melsania.sdk.uploadfile.UploadFileInfo;
import com.melsania.sdk.uploadfile.UploadFileManager;
import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.utils.ToastUtil;
import com.privalio.minipermission.MiniPcallback;
import com.privalio.minipermission.MiniPermission;
import com.privalio.minipermission.MiniResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PictureHelper {

    /**
     * With no "type" entry or an unknown value, only read-storage permission is requested and the
     * album action is used. "camera" switches to the camera action and asks for camera and
     * write-storage permission. Denial, or a context that is not an Activity, ends in
     * sampleFailure.
     */
    public static void openPicture(Context mContext, Map<String, String> map, WXWVResult wxwvResult) {
        String[] permission = new String[1];
        int actionType = PictureEditorManager.ACTION_ALBUM;
        permission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (map.containsKey("type") && map.get("type").equals("camera")) {
            actionType = PictureEditorManager.ACTION_CAMERA;
            permission = new String[2];
            permission[0] = Manifest.permission.CAMERA;
            permission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (map.containsKey("type") && map.get("type").equals("album")) {
            permission = new String[2];
            permission[0] = Manifest.permission.CAMERA;
            permission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        // The permission callback needs an effectively final copy, because actionType may be
        // reassigned above.
        int finalActionType = actionType;
        MiniPermission.getInstance().requestPermission(mContext, permission, new MiniPcallback() {
            @Override
            public void callback(MiniResult result) {
                // Any denied permission counts as refusal, even one of two. The toast asks the
                // user to grant album, camera and storage access under app info -> permissions.
                if (result.getDeniedPermissions().length == 0) {
                    // The editor is opened with an Activity to host it, so a plain Context, such
                    // as an application context, gets a failure instead.
                    if (mContext instanceof Activity)
                        PictureEditorManager.open((Activity) mContext, finalActionType);
                    else
                        wxwvResult.sampleFailure();
                } else {
                    ToastUtil.showToast(mContext, "需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");
                    wxwvResult.sampleFailure();
                }
            }
        });
    }

    /**
     * This variant has no result callback. It adds the "custom_album" type, which selects the
     * custom album action with camera and write-storage permission, and it passes the whole map on
     * to the editor. Denial only shows the toast, and a non-Activity context does nothing.
     */
    public static void openPicture(Context mContext, Map<String, String> map) {
        String[] permission = new String[1];
        int actionType = PictureEditorManager.ACTION_ALBUM;
        permission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (map.containsKey("type") && map.get("type").equals("camera")) {
            actionType = PictureEditorManager.ACTION_CAMERA;
            permission = new String[2];
            permission[0] = Manifest.permission.CAMERA;
            permission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (map.containsKey("type") && map.get("type").equals("album")) {
            permission = new String[2];
            permission[0] = Manifest.permission.CAMERA;
            permission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (map.containsKey("type") && map.get("type").equals("custom_album")) {
            actionType = PictureEditorManager.ACTION_CUSTOM_ALBUM;
            permission = new String[2];
            permission[0] = Manifest.permission.CAMERA;
            permission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        int finalActionType = actionType;
        // Permission is requested with the application context, while the toast and the editor
        // still use the original context.
        MiniPermission.getInstance().requestPermission(mContext.getApplicationContext(), permission, result -> {
            if (result.getDeniedPermissions().length == 0) {
                if (mContext instanceof Activity)
                    PictureEditorManager.open((Activity) mContext, finalActionType, map);
            } else {
                ToastUtil.showToast(mContext, "需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");
            }
            // The registered callback is removed once it has run, whether permissions were granted
            // or denied.
            MiniPermission.getInstance().removeMiniPcallback();
        });
    }


    /**
     * With no intent, no Uri or an empty path, this reports failure through the callback and
     * returns.
     */
    public static void handleResult(WXWVResult callback, Intent data) {
        if (data == null || data.getData() == null || TextUtils.isEmpty(data.getData().getPath())) {
            callback.sampleFailure();
            return;
        }
        // The current time in milliseconds, after the "task_" prefix, serves as both the task id
        // and the uploaded file name.
        String taskId = "task_" + System.currentTimeMillis();
        List<UploadFileInfo> list = new ArrayList<>();
        UploadFileInfo info = new UploadFileInfo();
        info.setTaskId(taskId);
        info.setFileName(taskId);
        info.setFilePath(data.getData().getPath());
        list.add(info);
        UploadFileManager.getInstance().upload(list, new IUploadFileListener() {
            @Override
            public void onProgressUpdate(String taskId, int progress) {

            }

            @Override
            public void onSuccess(String taskId, ResultInfo resultInfo) {
                // The uploaded file's URL is returned to the caller under the key "picUrl".
                callback.addData("picUrl", resultInfo.getUrl());
                callback.sampleSuccess();
            }

            @Override
            public void onFailure(String taskId, ErrorInfo errorInfo) {
                callback.sampleFailure();
            }
        });
    }

    /**
     * Uploads one local file path, and the caller's listener receives every event. An empty or
     * null path returns silently without calling the listener.
     */
    public static void handleResultNative(String path, IUploadFileListener listener) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String taskId = "task_" + System.currentTimeMillis();
        List<UploadFileInfo> list = new ArrayList<>();
        UploadFileInfo info = new UploadFileInfo();
        info.setTaskId(taskId);
        info.setFileName(taskId);
        info.setFilePath(path);
        list.add(info);
        UploadFileManager.getInstance().upload(list, listener);
    }

    /**
     * Uploads several paths as one batch. A null or empty list returns without any listener call.
     */
    public static void upLoadPictures(List<String> path, IUploadFileListener listener) {
        if (path == null || path.size() <= 0) {
            return;
        }
        String taskId = "task_" + System.currentTimeMillis();
        List<UploadFileInfo> list = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            UploadFileInfo info = new UploadFileInfo();
            // Each item's id and name is the shared timestamp id with its list index appended, so
            // a list of 12 paths gives suffixes 0 through 11 on the same prefix.
            info.setTaskId(taskId + i);
            info.setFileName(taskId + i);
            info.setFilePath(path.get(i));
            list.add(info);
        }
        UploadFileManager.getInstance().upload(list, listener);
    }
}
