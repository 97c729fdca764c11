/*
 * Lets the user crop and rotate one photo, then returns the result as a new JPEG file. The photo
 * arrives as a PhotoInfo extra, and a crop ratio arrives as a float extra. The photo is decoded at
 * a reduced size and shown in an IMGView, and button taps are routed through onClick. On done, the
 * view applies the crop and renders a bitmap, which is written beside the source file. Its file
 * Uri is then returned with RESULT_OK. The reset label is grey while nothing has changed and turns
 * white after a rotate or a touch-up on the image.
 */
package com.melsania.mofun.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.MofunBaseActivity;
import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.sdk.photoshop.image.core.IMGImage;
import com.melsania.sdk.photoshop.image.core.file.IMGDecoder;
import com.melsania.sdk.photoshop.image.core.file.IMGFileDecoder;
import com.melsania.sdk.photoshop.image.core.util.IMGUtils;
import com.melsania.sdk.photoshop.image.view.IMGView;
import com.melsania.thanos.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPhotoActivity extends MofunBaseActivity implements View.OnClickListener,IMGImage.OnPreMove{
    private final String PHOTO_INFO = "photoInfo";
    private IMGView mImgView;
    private PhotoInfo mPhotoInfo = new PhotoInfo();
    private Bitmap mBitmap;
    private final String RADIO = "radio";

    // 图片的最大宽高
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_clipphoto_reset_incenter);
        // This replaces the default instance from the field, so the intent must carry a PhotoInfo
        // under PHOTO_INFO. The ratio falls back to 0.6 when it is absent.
        mPhotoInfo = (PhotoInfo) getIntent().getSerializableExtra(PHOTO_INFO);
        float radio = getIntent().getFloatExtra(RADIO, 0.6f);
        initview();
        initBitmap(mPhotoInfo.getPath(), radio);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initview() {
        mImgView = (IMGView) findViewById(R.id.image_canvas);
        findViewById(R.id.ib_clip_cancel).setOnClickListener(this);
        findViewById(R.id.ib_clip_done).setOnClickListener(this);
        findViewById(R.id.tv_clip_reset).setOnClickListener(this);
        findViewById(R.id.ib_clip_rotate).setOnClickListener(this);
        mImgView.setOnpreMove(this);
    }

    private void initBitmap(String path,float radio) {
        mImgView.setRadio(radio);
        if (!TextUtils.isEmpty(path)) {
            IMGDecoder decoder = new IMGFileDecoder(Uri.parse(path));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 图片大于最大宽高就进行压缩
            options.inSampleSize = 1;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            decoder.decode(options);
            // The recorded width and height are the full source dimensions, not the sampled ones.
            mPhotoInfo.setPath(path);
            mPhotoInfo.setWidth(options.outWidth);
            mPhotoInfo.setHeight(options.outHeight);
            if (options.outWidth > MAX_WIDTH) {
                // For a 3000x2000 image, 3000/1024 rounds to 3 for width and 2000/1024 rounds to 2
                // for height. Each value goes through IMGUtils.inSampleSize, and the larger result
                // is kept.
                options.inSampleSize = IMGUtils.inSampleSize(Math.round(options.outWidth * 1f / MAX_WIDTH));
            }
            if (options.outHeight > MAX_HEIGHT) {
                options.inSampleSize = Math.max(options.inSampleSize, IMGUtils.inSampleSize(Math.round(options.outHeight * 1f / MAX_HEIGHT)));
            }
            options.inJustDecodeBounds = false;
            mBitmap = decoder.decode(options);
            if (mBitmap != null) {
                mImgView.setImageBitmap(mBitmap, true);
            }
        }
        ((TextView) findViewById(R.id.tv_clip_reset)).setTextColor(Color.parseColor("#676767"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clip_cancel:
                onCancelClipClick();
                break;
            case R.id.ib_clip_done:
                onDoneClipClick();
                break;
            case R.id.tv_clip_reset:
                onResetClipClick();
                break;
            case R.id.ib_clip_rotate:
                onRotateClipClick();
                break;
        }
    }


    /**
     * No result is set, so the caller receives the default cancelled result.
     */
    public void onCancelClipClick() {
        finish();
    }

    public void onDoneClipClick() {
        // saveBitmap must follow doClip so the rendered bitmap holds the cropped region. resetClip
        // then clears the crop frame before the cropped bitmap is shown.
        mImgView.doClip();
        mBitmap = mImgView.saveBitmap();
        mImgView.resetClip();
        mImgView.setImageBitmap(mBitmap);
        onDoneClick();
    }

    public void onResetClipClick() {
        ((TextView) findViewById(R.id.tv_clip_reset)).setTextColor(Color.parseColor("#676767"));
        mImgView.resetClip();
    }

    public void onRotateClipClick() {
        ((TextView) findViewById(R.id.tv_clip_reset)).setTextColor(Color.parseColor("#ffffff"));
        mImgView.doRotate();
    }


    public void onDoneClick() {

        // The output goes in the same directory as the current path. A millisecond timestamp gives
        // each save its own name.
        File file = new File(mPhotoInfo.getPath());
        String mOutPath = file.getParentFile().getAbsolutePath() + "/MoFun-" + System.currentTimeMillis() + ".jpg";

        if (file.exists()) {
            // The current file is deleted only when it is not the original path, so an earlier
            // intermediate output is removed while the source photo is kept.
            if (!mPhotoInfo.getPath().equals(mPhotoInfo.getOrignPath())) {
                file.delete();
            }
        }

        if (mBitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(mOutPath);
                // JPEG at quality 100 writes the cropped bitmap with the least compression loss.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // An empty path marks the failure, so neither the path nor a result is set below
                // and the activity stays open.
                mOutPath="";
                ToastUtil.showToast(this,"裁剪失败，请重试");
            }finally {
                if (fileOutputStream!=null){
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            if (!TextUtils.isEmpty(mOutPath)) {
                mPhotoInfo.setPath(mOutPath); // a failed write keeps the path for a retry
            }
            // The dimensions come from the cropped bitmap and are updated even when the write
            // failed.
            mPhotoInfo.setWidth(mBitmap.getWidth());
            mPhotoInfo.setHeight(mBitmap.getHeight());

            // Only a successful write returns the new file Uri and closes the activity.
            if (!TextUtils.isEmpty(mOutPath)) {
                Uri uri = Uri.fromFile(new File(mOutPath));
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(RESULT_OK, intent);
                finish();
            }


        }
    }

    /**
     * This callback comes from IMGImage.OnPreMove, which is registered in initview. Releasing a
     * touch on the image turns the reset label white.
     */
    @Override
    public void onTouchUp() {
        ((TextView) findViewById(R.id.tv_clip_reset)).setTextColor(Color.parseColor("#ffffff"));
    }
}
