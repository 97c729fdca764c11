/*
 * Shows a user profile passed in through the launching Intent and lets the user change avatar,
 * nickname, gender, birthday, city and signature. Each click handler opens a dialog or picker,
 * builds a map holding one field key, and passes it with the shared userData object to
 * MofunNet.updateUserInfo; on success the matching TextView is refreshed. userData is the state
 * all handlers share: gender, birthday, city and sign are written into it before the request,
 * while nick and headImg are written only after success. The avatar runs choseHeaderImg,
 * PictureEditorManager.open, onActivityResult, the finish(int, int, Intent) callback, compression,
 * then uploadImg, which uploads the file and then sends the returned URL.
 */
package com.melsania.mofun.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.pickerwheelview.PickerWheelHelper;
import com.melsania.mofun.container.birdge.pickerwheelview.bean.JsonBean;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.BitmapUtils;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.utils.TimeUtil;
import com.melsania.mofun.utils.glide.GlideUtil;
import com.melsania.mofun.view.cardviewShadow.MofunShadowHelper;
import com.melsania.mofun.view.dialog.dialogfragment.BottomDialog;
import com.melsania.mofun.view.dialog.dialogfragment.SimplePicPreviewDialog;
import com.melsania.mofun.view.dialog.dialogfragment.UpdateMessageDialog;
import com.melsania.mofun.widget.pickerview.listener.OnOptionsSelectListener;
import com.melsania.mofun.widget.pickerview.listener.OnTimeSelectListener;
import com.melsania.mofun.widget.pictureeditor.PictureEditorManager;
import com.melsania.sdk.uploadfile.ErrorInfo;
import com.melsania.sdk.uploadfile.IUploadFileListener;
import com.melsania.sdk.uploadfile.ResultInfo;
import com.melsania.sdk.uploadfile.UploadFileInfo;
import com.melsania.sdk.uploadfile.UploadFileManager;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.privalio.minipermission.MiniPermission;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PictureEditorManager.PictureEditorInterface so the edited avatar image comes back
 * through finish(int, int, Intent) rather than being handled in onActivityResult directly.
 */
public class EditPersonalDataActivity extends MofunBaseActivity implements PictureEditorManager.PictureEditorInterface {
    private ImageView headerImg;
    TextView nickName;
    private TextView sex;
    private TextView birthDay;
    TextView birthPlace;
    TextView sign;
    /**
     * Only CAMERA is listed, and this same array is requested for both the camera option and the
     * photo option in choseHeaderImg.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};

    /**
     * Profile read from the "userData" extra; the handlers dereference it without null checks and
     * rely on onCreate closing the screen when it is missing.
     */
    QueryUserResDTO userData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personaldata);
        headerImg = findViewById(R.id.edit_personal_header_img);
        nickName = findViewById(R.id.edit_personal_nikename);
        sex = findViewById(R.id.edit_personal_sex);
        birthDay = findViewById(R.id.edit_personal_birthday);
        birthPlace = findViewById(R.id.edit_personal_birthplace);
        sign = findViewById(R.id.edit_personal_sign);
        MofunShadowHelper.setCardViewShadowBg(this, findViewById(R.id.card_layout1),findViewById(R.id.card_layout2));
        // Guards against a null Intent; missing extras and a missing or null "userData" entry both
        // end in the same toast and finish.
        Bundle bundle = null == getIntent() ? null : getIntent().getExtras();
        if (bundle != null) {
            userData = (QueryUserResDTO) bundle.getSerializable("userData");
            if (userData == null) {
                ToastUtil.showToast(this, getResources().getString(R.string.unknow_user));
                finish();
                // The return keeps bindData from running with a null userData, because finish()
                // only schedules closing and does not stop this method.
                return;
            }
            bindData();
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.unknow_user));
            finish();
        }

    }

    /**
     * Fills every field from userData; gender is coded 1 for man and 2 for woman with any other
     * value shown blank, and birthday is epoch milliseconds where 0 means unset, so 0 shows an
     * empty label instead of a formatted date.
     */
    private void bindData() {
        GlideUtil.getInstance().loadImage(this,headerImg,userData.headImg);
        nickName.setText(userData.nick);
        if (userData.gender == 1) {
            sex.setText(getResources().getString(R.string.user_gender_man));
        } else if (userData.gender == 2) {
            sex.setText(getResources().getString(R.string.user_gender_woman));
        } else {
            sex.setText("");
        }
        birthDay.setText(userData.birthday == 0L ? "" : TimeUtil.formatDotDate(userData.birthday));
        birthPlace.setText(userData.cityText);
        sign.setText(userData.sign);
    }

    /**
     * Closes the screen; nothing is saved here because each edit is already sent when it is
     * confirmed.
     */
    public void goBack(View v) {
        finish();
    }

    /**
     * The chosen row is matched back by comparing its text with the same string resources rather
     * than by index, so the three labels must stay distinct for the branches to work.
     */
    public void choseHeaderImg(View v) {
        final ArrayList<String> optionList = new ArrayList<>();
        optionList.add(getResources().getString(R.string.chose_header_img_camera));
        optionList.add(getResources().getString(R.string.chose_header_img_photo));
        optionList.add(getResources().getString(R.string.chose_header_img_preview));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("functions", optionList);
        BottomDialog.newInstance(bundle).setFuncClickListener((dialog, position) -> {
            // The bottom dialog is dismissed before acting, so the permission prompt or preview
            // opens on its own.
            dialog.dismiss();
            String string = optionList.get(position);

            if (string.equals(getResources().getString(R.string.chose_header_img_camera))) {
                MiniPermission.getInstance().requestPermission(this, permissions, result -> {
                    if (result.getDeniedPermissions().length == 0) {
                        // Camera option opens the picture editor with 1 once permission is
                        // granted; any denied permission shows a toast and opens nothing.
                        PictureEditorManager.open(EditPersonalDataActivity.this, 1);
                    } else {
                        ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.edit_permission_denied_tips));
                    }
                });
            }else if (string.equals(getResources().getString(R.string.chose_header_img_photo))){
                MiniPermission.getInstance().requestPermission(this, permissions, result -> {
                    if (result.getDeniedPermissions().length == 0) {
                        // Photo option opens the picture editor with 0, after the same CAMERA
                        // permission request as the camera option.
                        PictureEditorManager.open(EditPersonalDataActivity.this, 0);
                    } else {
                        ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.edit_permission_denied_tips));
                    }
                });
            }else if (string.equals(getResources().getString(R.string.chose_header_img_preview))){
                // Preview needs no permission and shows the current headImg URL, which uploadImg
                // replaces after a successful avatar change.
                SimplePicPreviewDialog.newInstance(null)
                        .setImgUrl(userData.headImg)
                        .show(getSupportFragmentManager());
            }

        }).show(getSupportFragmentManager());

    }

    public void cancel() {
    }


    /**
     * Nickname must be 5 to 30 characters inclusive; for example "abcd" (4) is rejected and the
     * dialog stays open because the return comes before any dismiss.
     */
    public void clickNikeName(View v) {
        UpdateMessageDialog.newInstance(null).setHint(userData.nick).setConfirmListener((dialog, s) -> {
            if (TextUtils.isEmpty(s) || s.length() > 30 || s.length() < 5) {
                ToastUtil.showToast(this, getResources().getString(R.string.nick_name_limit_tips));
                return;
            }
            Map<String, Object> param = new HashMap<>();
            param.put("nick", s);
            // userData.nick, the label and the stored login nickname change only inside onSuccess,
            // so a failed request leaves them as they were and the dialog stays open for another
            // try.
            MofunNet.getInstance().updateUserInfo(param, userData, new AbsCallback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    EditPersonalDataActivity.this.nickName.setText(s);
                    userData.nick = s;
                    if (ThaLogin.isLogin()) {
                        // When a login session exists, the new nickname is also written through
                        // StartUpUtils so the rest of the app sees it.
                        StartUpUtils.setUserNick(EditPersonalDataActivity.this, s);
                    }
                    dialog.dismiss();
                }

                @Override
                public void Failure(ApiResponse errorApiResponse) {
                    // Failure appends the server's errInfo to the generic message; the dialog is
                    // left open.
                    ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.operation_error_failed) + errorApiResponse.errInfo);

                }

                @Override
                public void NetError() {
                    ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.common_str_neterr_msg));
                }
            });
        }).show(getSupportFragmentManager());
    }

    /**
     * Offers only man and woman, in the order that maps picker index to the 1/2 gender coding used
     * by bindData.
     */
    public void clickSex(View v) {
        final ArrayList<String> optionList = new ArrayList<>();
        optionList.add(getResources().getString(R.string.user_gender_man));
        optionList.add(getResources().getString(R.string.user_gender_woman));
        PickerWheelHelper.getInstance().showMofunWheelPicker(this, 0, optionList,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //选中性别，转换为接口参数字段
                        final String tx = optionList.get(options1);
                        Map<String, Object> param = new HashMap<>();
                        // Index plus one gives the gender code, e.g. choosing woman at index 1
                        // stores 2; userData is set before the request, so updateUserInfo already
                        // receives the new value.
                        userData.gender = options1 + 1;
                        param.put("gender", userData.gender);
                        MofunNet.getInstance().updateUserInfo(param, userData, new AbsCallback<Void>() {
                            @Override
                            public void onSuccess(Void response) {
                                // The label text comes from the option list, not from userData,
                                // and is changed only when the server accepts.
                                EditPersonalDataActivity.this.sex.setText(tx);
                            }

                            @Override
                            public void Failure(ApiResponse errorApiResponse) {
                                ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.operation_error_failed) + errorApiResponse.errInfo);

                            }

                            @Override
                            public void NetError() {
                                ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.common_str_neterr_msg));
                            }
                        });
                    }
                });
    }

    /**
     * A birthday of 0 means unset, so the picker gets a null start date; otherwise the stored
     * milliseconds become the initial Date.
     */
    public void clickBirthDay(View v) {
        Date timeDate = null;
        if (userData.birthday != 0) {
            timeDate = new Date(userData.birthday);
        }
        PickerWheelHelper.getInstance().showMofunTimePicker(this, timeDate, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Map<String, Object> param = new HashMap<>();
                // Stores the picked date as epoch milliseconds, the same unit bindData formats and
                // that is sent under "birthday".
                userData.birthday = date.getTime();
                param.put("birthday", userData.birthday);
                MofunNet.getInstance().updateUserInfo(param, userData, new AbsCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        EditPersonalDataActivity.this.birthDay.setText(TimeUtil.formatDotDate(date.getTime()));
                    }

                    @Override
                    public void Failure(ApiResponse errorApiResponse) {
                        ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.operation_error_failed) + errorApiResponse.errInfo);

                    }

                    @Override
                    public void NetError() {
                        ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.common_str_neterr_msg));
                    }
                });
            }
        });
    }

    /**
     * options1 indexes the province list and options2 the city list for that province, both taken
     * from PickerWheelHelper's cached items.
     */
    public void clickBirthPlace(View v) {
        PickerWheelHelper.getInstance().showMofunCityPicker(this, null, (options1, options2, options3, v1) -> {
            //返回的分别是三个级别的选中位置
            JsonBean province = PickerWheelHelper.getInstance().getOptions1Items().get(options1);
            ArrayList<JsonBean> cities = PickerWheelHelper.getInstance().getOptions2Items().get(options1);

            String cityNumber = "";
            String cityName = "";

            // When options2 is not a valid city index (for example a province whose city list is
            // empty, giving size 0), the province's own code and name are used instead.
            if (options2 < cities.size()) {
                cityNumber = cities.get(options2).getCode();
                // Display text joins province and city with a comma, e.g. province "A" and city
                // "B" give "A,B".
                cityName = province.getName() + "," + cities.get(options2).getName();
            } else {
                cityNumber = province.getCode();
                cityName = province.getName();
            }

            Map<String, Object> param = new HashMap<>();
            // Integer.valueOf parses the chosen code, so a non-numeric code throws
            // NumberFormatException here; only the numeric "city" value is sent, and cityText is
            // kept just for display.
            userData.city = Integer.valueOf(cityNumber);
            userData.cityText = cityName;
            param.put("city", userData.city);
            MofunNet.getInstance().updateUserInfo(param, userData, new AbsCallback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    EditPersonalDataActivity.this.birthPlace.setText(userData.cityText);
                }

                @Override
                public void Failure(ApiResponse errorApiResponse) {
                    ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.operation_error_failed) + errorApiResponse.errInfo);

                }

                @Override
                public void NetError() {
                    ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.common_str_neterr_msg));
                }
            });
        });
    }

    /**
     * Signature input is multi-line and capped at 50 characters by the dialog; unlike the
     * nickname, an empty signature is accepted.
     */
    public void clickSign(View v) {

        UpdateMessageDialog.newInstance(null).setSingleLine(false)
                .setTitleText(getResources().getString(R.string.update_sign_dialog_title))
                .setConfirmText(getResources().getString(R.string.common_str_dialog_confirm))
                .setInputMaxSize(50)
                .setHint(userData.sign).setConfirmListener((dialog, newSign) -> {
            // Repeats the 50-character limit on the returned text, rejecting longer input without
            // dismissing the dialog.
            if (newSign.length() > 50) {
                ToastUtil.showToast(this, getResources().getString(R.string.sign_limit_tips));
                return;
            }
            Map<String, Object> param = new HashMap<>();
            // userData.sign is updated before the request, while the label is set and the dialog
            // dismissed only on success.
            userData.sign = newSign;
            param.put("sign", userData.sign);
            MofunNet.getInstance().updateUserInfo(param, userData, new AbsCallback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    EditPersonalDataActivity.this.sign.setText(newSign);
                    dialog.dismiss();
                }

                @Override
                public void Failure(ApiResponse errorApiResponse) {
                    ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.operation_error_failed) + errorApiResponse.errInfo);

                }

                @Override
                public void NetError() {
                    ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.common_str_neterr_msg));
                }
            });
        }).show(getSupportFragmentManager());

    }

    /**
     * Hands every activity result, together with this activity as its PictureEditorInterface, to
     * PictureEditorManager, which owns the editor's request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PictureEditorManager.handleActivityResult(
                this,
                requestCode,
                resultCode,
                data, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Editor callback from PictureEditorInterface, an overload that does not close the activity;
     * it takes the file path from the returned Uri, compresses with a size of 5 * 1024 * 1024 =
     * 5,242,880 bytes, and passes the resulting path to uploadImg.
     */
    @Override
    public void finish(int requestCode, int resultCode, Intent data) {
        //压缩图片后上传头像
        BitmapUtils.compressBitmapAuto(data.getData().getPath(), 5 * 1024 * 1024, null, this::uploadImg);
    }

    /**
     * Uploads a single file whose task id is the user id as text and whose name is "headImg#"
     * followed by that id; only after the upload succeeds is the returned URL sent as "headImg".
     */
    private void uploadImg(final String path) {
        List<UploadFileInfo> fileInfos = new ArrayList<>();
        UploadFileInfo avatarUpload = new UploadFileInfo();
        avatarUpload.setTaskId(userData.userId + "");
        avatarUpload.setFileName("headImg#" + userData.userId);
        avatarUpload.setFilePath(path);
        fileInfos.add(avatarUpload);
        UploadFileManager.getInstance().upload(fileInfos, new IUploadFileListener() {
            @Override
            public void onSuccess(String taskId, ResultInfo response) {
                // Proceeds only when the finished task id equals this user's id, the id given to
                // the task above.
                if (taskId.equals(userData.userId + "")) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("headImg", response.getUrl());
                    MofunNet.getInstance().updateUserInfo(param, userData, new AbsCallback<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            // Shows the local compressed file rather than loading the remote URL,
                            // then records the URL in userData so the preview option uses it.
                            headerImg.setImageBitmap(BitmapFactory.decodeFile(path));
                            userData.headImg = response.getUrl();
                            if (ThaLogin.isLogin()) {
                                //更新全局用户数据
                                StartUpUtils.setUserHead(EditPersonalDataActivity.this, userData.headImg);
                            }
                        }

                        @Override
                        public void Failure(ApiResponse errorApiResponse) {
                            ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.operation_error_failed) + errorApiResponse.errInfo);

                        }

                        @Override
                        public void NetError() {
                            ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.common_str_neterr_msg));
                        }
                    });
                }
            }

            // Progress is ignored; no indicator is shown while uploading.
            @Override
            public void onProgressUpdate(String taskId, int progress) {
            }

            @Override
            public void onFailure(String taskId, ErrorInfo error) {
                // Upload failures show the SDK's error message; no profile update is sent in that
                // case.
                ToastUtil.showToast(EditPersonalDataActivity.this, getResources().getString(R.string.upload_error_failed) + error.getErrorMessage());

            }
        });
    }
}
