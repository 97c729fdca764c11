/*
 * Collects a goal's name, description, cover picture and personal or group type, then uploads the
 * cover and opens SetGoalTimeActivity with those values as extras. Tapping the cover opens
 * PhotoPopWindow, which calls PictureHelper.openPicture; the chosen picture comes back through
 * onActivityResult, and a REQUEST_CLIP result stores cropUri and shows the preview. The next
 * button is enabled only when the cover, type, trimmed name and trimmed description are all
 * present; the text watchers, onActivityResult and the type clicks each repeat this check.
 * nextClick compresses the picture, shows a loading dialog and uploads it, and only a successful
 * upload moves on.
 */
package com.melsania.mofun.activity.setgoal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.pictureedit.PictureHelper;
import com.melsania.mofun.utils.BitmapUtils;
import com.melsania.mofun.utils.glide.GlideRoundTransform;
import com.melsania.mofun.utils.keybroad.KeybroadHelper;
import com.melsania.mofun.view.dialog.LoadingDialog;
import com.melsania.mofun.view.photo.PhotoPopWindow;
import com.melsania.mofun.widget.pictureeditor.PictureEditorManager;
import com.melsania.mofun.widget.pictureeditor.util.FileUtil;
import com.melsania.sdk.uploadfile.ErrorInfo;
import com.melsania.sdk.uploadfile.IUploadFileListener;
import com.melsania.sdk.uploadfile.ResultInfo;
import com.melsania.sdk.uploadfile.UploadFileManager;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.widget.dialog.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.HashMap;
import java.util.Map;

public class SetGoalDescActivity extends SetGoalBaseActivity implements View.OnClickListener, PictureEditorManager.PictureEditorInterface {
    private EditText goalNameEt;
    private EditText goalDescEt;
    private ImageView coverIv;
    private ConstraintLayout groupLl;
    private ConstraintLayout personaLl;
    /**
     * Values stored in targetType. Every enable check treats 0, the starting value, as "no type
     * chosen yet".
     */
    private final int PERSONAL = 10;
    private final int GROUP = 20;
    private int targetType;
    private ConstraintLayout coverTipLayout;
    private LinearLayout coverTipLl;
    private CustomDialog backDialog;
    private PhotoPopWindow photoPopWindow;

    private IUploadFileListener iUploadFileListener;
    /**
     * Extra keys that the success callback in nextClick uses to hand the entered values to
     * SetGoalTimeActivity.
     */
    public static final String GOAL_NAME = "targetName";
    public static final String GOAL_TYPE = "targetType";
    public static final String GOAL_DESC = "TargetDesc";
    public static final String PICURL = "picUrl";
    /**
     * Starts as a Uri with no path, so TextUtils.isEmpty(cropUri.getPath()) means "no cover yet"
     * until onActivityResult replaces it with the cropped picture's Uri.
     */
    private Uri cropUri = new Uri.Builder().build();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goalNameEt = findViewById(R.id.goal_name_et);
        goalDescEt = findViewById(R.id.goal_desc_et);
        coverIv = findViewById(R.id.cover_iv);
        coverTipLayout = findViewById(R.id.cover_tip_layout);
        coverTipLl = findViewById(R.id.cover_tip_ll);
        coverIv.setOnClickListener(this);
        groupLl = findViewById(R.id.group_ll);
        personaLl = findViewById(R.id.personal_ll);
        groupLl.setOnClickListener(this);
        personaLl.setOnClickListener(this);
        // API 22 and above gets a 0.5dp elevation on the title bar. API 21 and below shows a
        // separate shadow view instead.
        if (Build.VERSION.SDK_INT > 21) {
            ViewCompat.setElevation(findViewById(R.id.title_layout), UIUitls.dp2px(getActivity(), 0.5f));
        } else {
            findViewById(R.id.tab_shadow).setVisibility(View.VISIBLE);
        }
        // While the description can scroll, the parent is asked not to intercept touches, so the
        // field scrolls instead of its container. The request is released on ACTION_UP. Returning
        // false lets the EditText still handle the event itself.
        goalDescEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.goal_desc_et) {
                    if (canVerticalScroll(goalDescEt)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() == MotionEvent.ACTION_UP)) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        // Starts disabled because none of the four inputs is filled in yet.
        setNextEnable(false);
        initBackDialog();
        initPopWindow();
        initEditWatcher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // nextClick disables the button but leaves it selected. A selected button therefore means
        // the inputs were valid, and it is enabled again on return, for example after coming back
        // from SetGoalTimeActivity.
        if (nextBtn.isSelected()) {
            nextBtn.setEnabled(true);
        }
    }

    /**
     * Both watchers apply the same four-part rule on every edit. The text is trimmed, so
     * whitespace-only input counts as empty.
     */
    private void initEditWatcher() {
        goalNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(cropUri.getPath()) && targetType != 0 &&
                        !TextUtils.isEmpty(goalDescEt.getText().toString().trim()) &&
                        !TextUtils.isEmpty(goalNameEt.getText().toString().trim())) {
                    setNextEnable(true);
                } else {
                    setNextEnable(false);
                }
            }
        });
        goalDescEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(cropUri.getPath()) && targetType != 0 &&
                        !TextUtils.isEmpty(goalNameEt.getText().toString().trim()) &&
                        !TextUtils.isEmpty(goalDescEt.getText().toString().trim())) {
                    setNextEnable(true);
                } else {
                    setNextEnable(false);
                }
            }
        });
    }

    /**
     * Camera and album differ only in the "type" option passed to PictureHelper.openPicture. Every
     * item dismisses the popup if it is showing.
     */
    private void initPopWindow() {
        photoPopWindow = new PhotoPopWindow(this, new PhotoPopWindow.OnItemClickListener() {
            @Override
            public void onTakeClick() {
                Map<String, String> options = new HashMap<>();
                options.put("type", "camera");
                PictureHelper.openPicture(SetGoalDescActivity.this, options);
                if (photoPopWindow.isShowing()) {
                    photoPopWindow.dismiss();
                }
            }

            @Override
            public void onChooseClick() {
                Map<String, String> options = new HashMap<>();
                options.put("type", "album");
                PictureHelper.openPicture(SetGoalDescActivity.this, options);
                if (photoPopWindow.isShowing()) {
                    photoPopWindow.dismiss();
                }
            }

            @Override
            public void onCancleClick() {
                if (photoPopWindow.isShowing()) {
                    photoPopWindow.dismiss();
                }
            }
        });
        // Lets the popup window extend beyond the screen bounds.
        photoPopWindow.setClippingEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A REQUEST_CLIP result carries the cropped picture. Any other request code goes to
        // PictureEditorManager.handleActivityResult, with this activity as its
        // PictureEditorInterface.
        if (requestCode == PictureEditorManager.REQUEST_CLIP) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // cropUri is replaced before the path lookup. If the try block throws, the method
                // returns with the new cropUri kept and the next button left as it was.
                cropUri = uri;
                try {
                    String realFilePath = FileUtil.getRealFilePathFromUri(this, uri);
                    Glide.with(this).load(realFilePath).transform(new CenterCrop(this), new GlideRoundTransform(this, 5)).into(coverIv);
                    // Clears the placeholder background and hides the tip once a cover is shown.
                    coverTipLayout.setBackgroundResource(0);
                    coverTipLl.setVisibility(View.GONE);
                    // The cover check is left out here because a cover was just set. The other
                    // three inputs decide the button state.
                    if (targetType != 0 && !TextUtils.isEmpty(goalNameEt.getText().toString().trim())
                            && !TextUtils.isEmpty(goalDescEt.getText().toString().trim())) {
                        setNextEnable(true);
                    } else {
                        setNextEnable(false);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        } else {
            PictureEditorManager.handleActivityResult(this, requestCode, resultCode, data, this, true);
        }
    }

    /**
     * Confirming the dialog finishes only this activity, not the rest of the goal flow. Cancelling
     * just dismisses it.
     */
    private void initBackDialog() {
        backDialog = new CustomDialog.Builder(this)
                .setBackground(Color.parseColor("#FCFCFC"), UIUitls.dp2px(this, 12))
                .setMessage(R.string.back_dialog_tip)
                .setMessageColor(getResources().getColor(R.color.color_676767))
                .setMessageSizeSp(15)
                .setMessageHeight(UIUitls.dp2px(this, 114))
                .setPositiveButton(R.string.ok_string, (dialog, which) -> {
                    dialog.dismiss();
                    SetGoalDescActivity.this.finish();
                })
                .setPositiveButtonTextColor(getResources().getColor(R.color.color_3D80FF))
                .setPositiveButtonTextSizeSp(17)
                .setPositiveButtonHeight(UIUitls.dp2px(this, 44))
                .setNegativeButton(R.string.cancel_string, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setNegativeButtonTextColor(getResources().getColor(R.color.color_3D80FF))
                .setNegativeButtonTextSizeSp(17)
                .setNegativeButtonHeight(UIUitls.dp2px(this, 44))
                .build();
    }

    @Override
    public void backClick() {
        // backDialog is built in onCreate, so finish() here runs only if backClick is called
        // before that.
        if (backDialog != null) {
            backDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Strips leading and trailing whitespace and collapses each run of newlines into one. For
     * example, "  a\n\n\nb \n" becomes "a\n\n\nb" after the first step and "a\nb" after the
     * second.
     */
    private String replace(String content) {
        String str = content.replaceAll("^\\s*|\\s*$", "");
        str = str.replaceAll("\\n+", "\n");
        return str;
    }

    @Override
    public void nextClick() {
        // Disabled first so repeated taps cannot start a second upload. The selected state is kept
        // so onResume can enable it again.
        nextBtn.setEnabled(false);
        Map<String, String> option = new HashMap<>();
        ThaAnalytics.onControlEvent(getPageName(), "next", option);
        if (TextUtils.isEmpty(goalNameEt.getText().toString().trim())
                || TextUtils.isEmpty(goalDescEt.getText().toString().trim())
                || targetType == 0
                || TextUtils.isEmpty(cropUri.getPath())) {
            return;
        }
        // The real file path is passed as both source and destination, with 5 * 1024 as the size
        // argument. An empty result means compression failed, and the image_toohigh toast is shown
        // instead of uploading.
        String compressFilePath = BitmapUtils.compressBitmap(FileUtil.getRealFilePathFromUri(this, cropUri),
                5 * 1024,
                FileUtil.getRealFilePathFromUri(this, cropUri));
        if (!TextUtils.isEmpty(compressFilePath)) {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
            Dialog dialog = builder.build();
            dialog.show();
            // The description is cleaned once, before the upload, and the callback captures it.
            // The name is only trimmed, at the moment the extras are built.
            String replace = replace(goalDescEt.getText().toString());
            // Kept in a field so onDestroy can unregister it from UploadFileManager.
            iUploadFileListener = new IUploadFileListener() {
                @Override
                public void onSuccess(String localID, ResultInfo resultInfo) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The uploaded picture's URL is sent together with the type, name and
                    // description. This activity stays open, because the goal flow registers each
                    // step for finishAll.
                    String url = resultInfo.getUrl();
                    Intent intent = new Intent(SetGoalDescActivity.this, SetGoalTimeActivity.class);
                    intent.putExtra(PICURL, url);
                    intent.putExtra(GOAL_TYPE, targetType);
                    intent.putExtra(GOAL_NAME, goalNameEt.getText().toString().trim());
                    intent.putExtra(GOAL_DESC, replace);
                    SetGoalDescActivity.this.startActivity(intent);
                }

                @Override
                public void onFailure(String localID, ErrorInfo errorInfo) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The toast and the button change are posted to the main thread, which
                    // restores the button for a retry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(SetGoalDescActivity.this, "上传失败，请重新上传");
                            nextBtn.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onProgressUpdate(String localID, int percent) {

                }
            };
            // Starts the upload of the compressed file. The listener receives the success or
            // failure result.
            PictureHelper.handleResultNative(compressFilePath, iUploadFileListener);
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.image_toohigh));
        }
    }

    /**
     * On each ACTION_DOWN with the soft keyboard showing, the event and the focused view go to
     * KeybroadHelper.touchHide. The event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean soft = KeybroadHelper.isSoftShowing(this);
            if (soft) {
                View v = getCurrentFocus();
                KeybroadHelper.getInstance().touchHide(ev, v, this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> options = new HashMap<>();
        switch (v.getId()) {
            // Hides the keyboard first, then shows the photo popup at the bottom center of the
            // window, anchored to the back button.
            case R.id.cover_iv:
                if (photoPopWindow == null) {
                    return;
                }
                if (KeybroadHelper.isSoftShowing(this)) {
                    KeybroadHelper.getInstance().hide(this, coverIv);
                }
                if (!photoPopWindow.isShowing()) {
                    photoPopWindow.showAtLocation((View) findViewById(R.id.back_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            // Group and personal are mutually exclusive. For example, with targetType 10, tapping
            // group deselects personal, sets targetType to 20, selects group and checks the enable
            // rule again. Tapping the type that is already selected changes nothing, but the
            // analytics event is still sent.
            case R.id.group_ll:
                if (targetType == PERSONAL) {
                    personaLl.setSelected(false);
                }
                if (targetType != GROUP) {
                    targetType = GROUP;
                    groupLl.setSelected(true);
                    if (!TextUtils.isEmpty(cropUri.getPath())
                            && !TextUtils.isEmpty(goalNameEt.getText().toString().trim())
                            && !TextUtils.isEmpty(goalDescEt.getText().toString().trim())) {
                        setNextEnable(true);
                    } else {
                        setNextEnable(false);
                    }
                }
                ThaAnalytics.onControlEvent(getPageName(), "group", options);
                break;
            case R.id.personal_ll:
                if (targetType == GROUP) {
                    groupLl.setSelected(false);
                }
                if (targetType != PERSONAL) {
                    targetType = PERSONAL;
                    personaLl.setSelected(true);
                    if (!TextUtils.isEmpty(cropUri.getPath())
                            && !TextUtils.isEmpty(goalNameEt.getText().toString().trim())
                            && !TextUtils.isEmpty(goalDescEt.getText().toString().trim())) {
                        setNextEnable(true);
                    } else {
                        setNextEnable(false);
                    }
                }
                ThaAnalytics.onControlEvent(getPageName(), "personal", options);
                break;
        }
    }

    /**
     * True when the field can scroll in either direction: -1 checks upward and 1 checks downward.
     */
    private boolean canVerticalScroll(EditText editText) {
        return (editText.canScrollVertically(-1) || editText.canScrollVertically(1));
    }

    /**
     * Unregisters the pending upload listener before super.onDestroy, which removes this activity
     * from the goal flow's list.
     */
    @Override
    protected void onDestroy() {
        if (iUploadFileListener != null) {
            UploadFileManager.getInstance().removeListener(iUploadFileListener);
            iUploadFileListener = null;
        }
        super.onDestroy();
    }

    /**
     * PictureEditorInterface callbacks with empty bodies. The cropped picture arrives through
     * onActivityResult instead.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void finish(int i, int i1, Intent intent) {
    }

    /**
     * The base class adds this instance to its shared list in onCreate, so finishAll can close it.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_goal_desc;
    }

    /**
     * Page name sent with every ThaAnalytics control event from this screen.
     */
    @Override
    protected String getPageName() {
        return "target_setting";
    }
}
