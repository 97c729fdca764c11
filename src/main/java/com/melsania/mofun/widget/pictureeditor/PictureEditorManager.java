package com.melsania.mofun.widget.pictureeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melsania.mofun.widget.pictureeditor.util.FileUtil;
import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.thanos.container.common.fileprovider.FileProvider;

import java.io.File;
import java.util.Map;

/**
 * Opens a picture source (0 system album, 1 camera, 2 the app's own album), turns its result into
 * a file and hands that file, as a file Uri in the Intent's data, to a PictureEditorInterface; with
 * the clip step asked for, the picked file first goes through ClipPhotoActivity, whose result comes
 * back to the caller under REQUEST_CLIP.
 */
public class PictureEditorManager {
    public static final int ACTION_ALBUM = 0;
    public static final int ACTION_CAMERA = 1;
    public static final int ACTION_CUSTOM_ALBUM = 2;

    public static final int REQUEST_ALBUM = 100;
    public static final int REQUEST_CAMERA = 101;
    /** ClipPhotoActivity's result; callers that ask for the clip step handle this code themselves. */
    public static final int REQUEST_CLIP = 102;
    public static final int REQUEST_CUSTOM_ALBUM = 103;

    private static final String AUTHORITY = "com.melsania.mofun.fileprovider";
    private static final String CLIP_ACTIVITY = "com.melsania.mofun.widget.ClipPhotoActivity";
    private static final String CHOOSE_ACTIVITY = "com.melsania.mofun.view.photo.ChoosePhotoActivity";
    private static final String EDIT_ACTIVITY = "com.melsania.sdk.photoshop.PhotoEditActivity";

    /** The file the camera was asked to write; read back when its result arrives. */
    private static File cameraFile;
    /** The clip ratio from the last open's options, -1 to leave ClipPhotoActivity's default. */
    private static float clipRadio = -1f;

    public interface PictureEditorInterface {
        void finish(int requestCode, int resultCode, Intent data);

        void cancel();
    }

    public static void open(Activity activity, int actionType) {
        open(activity, actionType, null);
    }

    /**
     * options: "selectNum" is how many photos the app's album may pick (1 when absent), "radio" the
     * clip ratio handed to ClipPhotoActivity.
     */
    public static void open(Activity activity, int actionType, Map<String, String> options) {
        if (options != null && options.containsKey("radio")) {
            clipRadio = Float.parseFloat(options.get("radio"));
        } else {
            clipRadio = -1f;
        }
        if (actionType == ACTION_CAMERA) {
            File dir = new File(activity.getFilesDir(), "picture");
            dir.mkdirs();
            cameraFile = new File(dir, "MoFun-" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(activity, AUTHORITY, cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } else if (actionType == ACTION_CUSTOM_ALBUM) {
            int selectNum = 1;
            if (options != null && !TextUtils.isEmpty(options.get("selectNum"))) {
                selectNum = Integer.parseInt(options.get("selectNum"));
            }
            Intent intent = new Intent().setClassName(activity, CHOOSE_ACTIVITY);
            intent.putExtra("selectNum", selectNum);
            activity.startActivityForResult(intent, REQUEST_CUSTOM_ALBUM);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                            PictureEditorInterface editorInterface) {
        handleActivityResult(activity, requestCode, resultCode, data, editorInterface, false);
    }

    /**
     * Results of other request codes are ignored. A cancelled or unreadable pick calls cancel().
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                            PictureEditorInterface editorInterface, boolean clip) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CUSTOM_ALBUM) {
            return;
        }
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (cameraFile != null && cameraFile.length() > 0) {
                    path = cameraFile.getAbsolutePath();
                }
            } else if (data != null) {
                path = FileUtil.getRealFilePathFromUri(activity, data.getData());
            }
        }
        if (TextUtils.isEmpty(path)) {
            editorInterface.cancel();
            return;
        }
        if (clip) {
            PhotoInfo info = new PhotoInfo();
            info.setPath(path);
            info.setOrignPath(path);
            Intent intent = new Intent().setClassName(activity, CLIP_ACTIVITY);
            intent.putExtra("photoInfo", info);
            if (clipRadio > 0) {
                intent.putExtra("radio", clipRadio);
            }
            activity.startActivityForResult(intent, REQUEST_CLIP);
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(new File(path)));
        editorInterface.finish(requestCode, resultCode, result);
    }

    /**
     * The edit step for photos chosen in the app's album (bundle "photoList"): PhotoEditActivity
     * shows them, and its answer comes back to the album under requestCode, for handleEditResult.
     */
    public static void handleToEdit(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent().setClassName(activity, EDIT_ACTIVITY);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The editor's answer: an OK result with data goes to finish, and then, as the album's own
     * result ("choosePhotoList", the first edited file as the data), to whoever opened the album;
     * anything else goes to cancel and the album stays open.
     */
    public static void handleEditResult(Activity activity, int requestCode, int resultCode, Intent data,
                                        PictureEditorInterface editorInterface) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            editorInterface.finish(requestCode, resultCode, data);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            editorInterface.cancel();
        }
    }
}
