/*
 * Shows a splash ad image with a countdown skip label and reports the user's choice through
 * AdViewClickListener. The constructor inflates the layout and decodes the image from the file
 * path, center-cropping it to the target width and height. It then starts a CountDownTimer that
 * updates the label once per second. When the count reaches zero, the timer cancels itself and
 * calls onEnterAppClick. Tapping the image or the label cancels the timer and calls onOpenAdClick
 * or onSkipClick. Detaching from the window also cancels the timer.
 */
package com.melsania.thanos.core.services.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsania.thanos.core.R;
import com.melsania.thanos.core.framework.logger.ThaLog;

public class AdView extends RelativeLayout {

    private View mRootView;
    private AdViewClickListener mListener;
    private TextView mSkipTv;
    private ImageView mAdImageView;
    private CountDownTimer mTimer;

    private static final long DELAY_STEP = 1000L;

    private long mDelay = 4000L;

    private String mAdPath;

    /**
     * Target size for the crop; if either is zero, setImage returns null and no image is shown.
     */
    private int destWidth;
    private int destHeight;

    public void setAdViewClickListener(AdViewClickListener listener) {
        mListener = listener;
    }

    public AdView(Context context, String path, long timeMillis, int width, int height) {
        this(context, null, path, timeMillis,width,height);
    }

    public AdView(Context context, AttributeSet attrs, String path, long timeMillis, int width, int height) {
        super(context, attrs);
        mAdPath = path;
        mDelay = timeMillis;
        this.destWidth = width;
        this.destHeight = height;
        // The layout is inflated into this view before initView, so the findViewById calls find
        // its children.
        mRootView = inflate(context, R.layout.tha_view_ad, this);

        initView();
        initListener();
    }

    private void initView() {
        mAdImageView = (ImageView) findViewById(R.id.iv_ad);
        mSkipTv = (TextView) findViewById(R.id.tv_skip);

        mAdImageView.setImageBitmap(setImage(mAdPath));

        // The timer runs mDelay plus one step plus 50 ms. With mDelay 4000 the total is 5050, and
        // ticks near 5050, 4050, 3050, 2050 and 1050 give 4, 3, 2, 1 and then 0. The extra 50 ms
        // keeps each tick just above a whole second for the integer division.
        mTimer = new CountDownTimer(mDelay + DELAY_STEP + 50, DELAY_STEP) {

            @Override
            public void onTick(long millisUntilFinished) {
                ThaLog.d("AdView", millisUntilFinished + " and " + System.currentTimeMillis());
                // Integer seconds minus one, so the last full second before the end already counts
                // as zero.
                int seconds = (int) ((millisUntilFinished / 1000 - 1));
                ThaLog.d("AdView", "剩余：" + seconds);

                String text;
                if (seconds > 0) {
                    text = String.format(getResources().getString(R.string.skip_time), seconds);
                } else {
                    // The app is entered here on the zero tick rather than in onFinish, which only
                    // logs.
                    mTimer.cancel();
                    text = getResources().getString(R.string.skip);
                    if (mListener != null) {
                        mListener.onEnterAppClick();
                    }
                }

                mSkipTv.setText(text);
            }

            @Override
            public void onFinish() {
                ThaLog.d("AdView", System.currentTimeMillis() + "");
            }
        };

        mTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTimer.cancel();
    }

    private void initListener() {
        mAdImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimer.cancel();
                if (mListener != null)
                    mListener.onOpenAdClick();
            }
        });
        mSkipTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimer.cancel();
                if (mListener != null)
                    mListener.onSkipClick();
            }
        });
    }

    /**
     * Decodes the file at mAdPath and returns null if decoding fails or the target size is unset.
     */
    private Bitmap setImage(String picPath){
        Bitmap srcBmp = BitmapFactory.decodeFile(mAdPath);

        if(srcBmp == null || destWidth == 0 || destHeight == 0)
            return null;

        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();

        float srcRatio = (float) height/width;
        float destRatio = (float) destHeight/destWidth;

        // Compares height/width ratios. A positive diff means the target is relatively taller, so
        // full height is kept and the width is cropped around the centre. For example, a 1000x500
        // source with a 1080x1920 target gives width 500*1080/1920 = 281 at x offset (1000-281)/2
        // = 359.
        float diff = destRatio - srcRatio;

        // Only exact float equality returns the source bitmap uncropped.
        if(diff == 0){
            return srcBmp;
        }

        Bitmap destBmp = null;
        //如果比例差>0，说明图片要比目标图片更“胖”一些，则高度不变，截取中间部分
        if(diff > 0){
            int destBmpWidth = height * destWidth / destHeight;
            destBmp = Bitmap.createBitmap(srcBmp,(width - destBmpWidth)/2,0,destBmpWidth,height);
            srcBmp.recycle();
        }else{
            // The source is relatively taller, so full width is kept and a centred band of height
            // width*destHeight/destWidth is cut.
            int destBmpHeight = width * destHeight/destWidth;
            destBmp = Bitmap.createBitmap(srcBmp, 0,(height-destBmpHeight)/2,width,destBmpHeight);
            srcBmp.recycle();
        }
        return destBmp;
    }


    /**
     * The three outcomes of the ad: open the ad, skip it, or enter the app when the countdown
     * ends.
     */
    public interface AdViewClickListener {
        void onOpenAdClick();

        void onSkipClick();

        void onEnterAppClick();
    }
}
