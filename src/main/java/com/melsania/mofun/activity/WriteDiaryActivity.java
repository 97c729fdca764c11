/*
 * Builds a diary from typed text and photos, then sends it in two stages. Photo paths arrive
 * through onActivityResult, either as the album's whole list or one at a time through the
 * PictureEditorManager callback finish(int, int, Intent), and each goes through addPhoto, which
 * enforces the cap and adds a thumbnail. publish locks the button and shows the loading dialog,
 * then uploads the photos. Each upload success appends one URL on the UI thread, and when the URL
 * count reaches the photo count, postDiary sends the text, the URLs and the sizes read from the
 * local files. Every failure path ends in publishFailed, which unlocks the screen for another try.
 */
package com.melsania.mofun.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.anynetwork.client.ApiResponse;
import com.bumptech.glide.Glide;
import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.pictureedit.PictureHelper;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.dialog.LoadingDialog;
import com.melsania.mofun.widget.pictureeditor.PictureEditorManager;
import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.sdk.uploadfile.ErrorInfo;
import com.melsania.sdk.uploadfile.IUploadFileListener;
import com.melsania.sdk.uploadfile.ResultInfo;
import com.melsania.sdk.uploadfile.UploadFileManager;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A member's diary for a goal: text and up to nine photos from the app's album. The photos are
 * uploaded first, then the diary is posted with ugc.diary.add; on success the screen answers
 * RESULT_OK (GoalDetailActivity then reloads the goal).
 */
public class WriteDiaryActivity extends MofunBaseActivity implements PictureEditorManager.PictureEditorInterface {
    /**
     * Intent extras: the goal's id (long) and name (String).
     */
    public static final String OBJECTIVEID = "objectiveId";
    public static final String OBJECTIVENAME = "objectiveName";
    /**
     * The cap is applied twice: in the selectNum asked of the album and again in addPhoto, so a
     * picker that returns more photos than asked cannot pass nine.
     */
    private static final int MAX_PHOTOS = 9;

    /**
     * Stays -1 when the intent carries no goal id, and that value is still sent with the diary.
     */
    private long objectiveId;
    private String objectiveName;
    private EditText contentEt;
    private LinearLayout photoLl;
    private TextView addPhotoTv;
    private Button publishBtn;
    private Dialog loadingDialog;
    /**
     * Holds local paths in the order they were added. postDiary pairs index i of these paths with
     * index i of photoUrls and of the sizes, so both lists must keep the same order.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> photoUrls = new ArrayList<>();
    /**
     * Kept in a field only so onDestroy can unregister it.
     */
    private IUploadFileListener uploadListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_diary);
        objectiveId = getIntent().getLongExtra(OBJECTIVEID, -1);
        objectiveName = getIntent().getStringExtra(OBJECTIVENAME);
        ((TextView) findViewById(R.id.title_tv)).setText(objectiveName);
        contentEt = findViewById(R.id.content_et);
        photoLl = findViewById(R.id.photo_ll);
        addPhotoTv = findViewById(R.id.add_photo_tv);
        publishBtn = findViewById(R.id.publish_btn);
        loadingDialog = new LoadingDialog.Builder(this).build();
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        addPhotoTv.setOnClickListener(v -> {
            Map<String, String> options = new HashMap<>();
            options.put("type", "custom_album");
            // Asks only for the free slots; for example, with 4 photos already chosen the album is
            // asked for 5.
            options.put("selectNum", String.valueOf(MAX_PHOTOS - photoPaths.size()));
            PictureHelper.openPicture(this, options);
        });
        publishBtn.setOnClickListener(v -> publish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The app's album answers with every chosen photo under "choosePhotoList"; other pickers go
        // through PictureEditorManager, one photo at a time.
        if (requestCode == PictureEditorManager.REQUEST_CUSTOM_ALBUM && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra("choosePhotoList") != null) {
            // Each path still goes through addPhoto, so empty paths and anything past the ninth
            // photo are dropped here as well.
            for (PhotoInfo info : (List<PhotoInfo>) data.getSerializableExtra("choosePhotoList")) {
                addPhoto(info.getPath());
            }
            return;
        }
        PictureEditorManager.handleActivityResult(this, requestCode, resultCode, data, this);
    }

    @Override
    public void finish(int requestCode, int resultCode, Intent data) {
        addPhoto(data.getData().getPath());
    }

    @Override
    public void cancel() {
    }

    private void addPhoto(String path) {
        // Ignores an empty path and any photo once nine are held, so the paths list never exceeds
        // MAX_PHOTOS.
        if (TextUtils.isEmpty(path) || photoPaths.size() >= MAX_PHOTOS) {
            return;
        }
        photoPaths.add(path);
        ImageView imageView = new ImageView(this);
        int size = UIUitls.dp2px(this, 72);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = UIUitls.dp2px(this, 6);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Inserting at childCount - 1 places each thumbnail before the row's last child, which
        // keeps that child at the end. With two thumbnails and one trailing child, the count is 3,
        // so the new view goes in at index 2.
        photoLl.addView(imageView, photoLl.getChildCount() - 1, lp);
        Glide.with(this).load(path).into(imageView);
        // Hides the add control once the ninth photo is in.
        addPhotoTv.setVisibility(photoPaths.size() < MAX_PHOTOS ? View.VISIBLE : View.GONE);
    }

    private void publish() {
        String content = contentEt.getText().toString().trim();
        // The text is trimmed, so whitespace alone counts as empty; photos with no text are still
        // accepted.
        if (TextUtils.isEmpty(content) && photoPaths.isEmpty()) {
            ToastUtil.showToast(this, R.string.write_diary_empty);
            return;
        }
        // Blocks a second tap until publishFailed re-enables the button or the screen closes.
        publishBtn.setEnabled(false);
        loadingDialog.show();
        if (photoPaths.isEmpty()) {
            postDiary(content);
            return;
        }
        // Files upload one after another, in order, so each success adds the next URL.
        photoUrls.clear();
        uploadListener = new IUploadFileListener() {
            @Override
            public void onSuccess(String localID, ResultInfo resultInfo) {
                // Switches to the UI thread, so the URL list and the views are touched only there.
                runOnUiThread(() -> {
                    photoUrls.add(resultInfo.getUrl());
                    // For 3 photos, the third success triggers the post; earlier successes only
                    // add to the list.
                    if (photoUrls.size() == photoPaths.size()) {
                        postDiary(content);
                    }
                });
            }

            @Override
            public void onFailure(String localID, ErrorInfo errorInfo) {
                runOnUiThread(() -> {
                    publishFailed();
                    ToastUtil.showToast(WriteDiaryActivity.this, R.string.write_diary_upload_failed);
                });
            }

            @Override
            public void onProgressUpdate(String localID, int percent) {
            }
        };
        PictureHelper.upLoadPictures(photoPaths, uploadListener);
    }

    /**
     * Posts the diary; the photos go as comma-separated URLs with their pixel widths and heights.
     */
    private void postDiary(String content) {
        // Widths and heights are read from the local files, not from the uploaded copies, in the
        // same order as photoPaths.
        List<String> widths = new ArrayList<>();
        List<String> heights = new ArrayList<>();
        for (String path : photoPaths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the size without loading pixels. If the file can't be
            // decoded, outWidth and outHeight are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            widths.add(String.valueOf(options.outWidth));
            heights.add(String.valueOf(options.outHeight));
        }
        // Each list is joined with commas, for example "u1,u2" with widths "1080,720". With no
        // photos, all three strings are empty.
        MofunNet.getInstance().writeDiary(objectiveId, objectiveName, content, TextUtils.join(",", photoUrls),
                TextUtils.join(",", widths), TextUtils.join(",", heights), new MofunAbsCallback<DiaryInfo>() {
                    @Override
                    public void onSuccess(DiaryInfo diaryInfo) {
                        loadingDialog.dismiss();
                        // The result is set before finishing so the calling screen receives
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        // The qualified no-argument call picks Activity.finish(), not this class's
                        // three-argument callback.
                        WriteDiaryActivity.this.finish();
                    }

                    @Override
                    public void Failure(ApiResponse response) {
                        publishFailed();
                        ToastUtil.showToast(WriteDiaryActivity.this, response.errInfo);
                    }

                    @Override
                    public void NetError() {
                        publishFailed();
                        ToastUtil.showToast(WriteDiaryActivity.this, R.string.common_str_neterr_msg);
                    }
                });
    }

    /**
     * Shared reset for an upload failure, a server failure and a network error.
     */
    private void publishFailed() {
        loadingDialog.dismiss();
        publishBtn.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // A late upload result must not reach a destroyed screen.
        if (uploadListener != null) {
            UploadFileManager.getInstance().removeListener(uploadListener);
        }
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        // Page name reported to the base activity.
        return "write_diary";
    }
}
