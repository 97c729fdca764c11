package com.melsania.sdk.photoshop.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsania.sdk.photoshop.image.core.IMGImage;

/**
 * Shows a picture and clips it: the clip frame is the largest centred rectangle of the set ratio
 * (height / width) inside the picture, after the quarter turns asked for by doRotate.
 */
public class IMGView extends View {
    private Bitmap bitmap;
    private float radio = 1f;
    private int rotation;
    private IMGImage.OnPreMove onPreMove;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
    }

    public void setRadio(float radio) {
        this.radio = radio;
        invalidate();
    }

    public void setOnpreMove(IMGImage.OnPreMove onPreMove) {
        this.onPreMove = onPreMove;
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /** clip: whether the clip frame is shown at once (it is always applied by doClip). */
    public void setImageBitmap(Bitmap bitmap, boolean clip) {
        this.bitmap = bitmap;
        rotation = 0;
        invalidate();
    }

    public void doRotate() {
        rotation = (rotation + 90) % 360;
        invalidate();
    }

    public void resetClip() {
        rotation = 0;
        invalidate();
    }

    /** Replaces the picture with its rotated, clipped part. */
    public void doClip() {
        if (bitmap == null) {
            return;
        }
        Matrix rotate = new Matrix();
        rotate.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        RectF frame = clipFrame(rotated.getWidth(), rotated.getHeight());
        bitmap = Bitmap.createBitmap(rotated, Math.round(frame.left), Math.round(frame.top),
                Math.max(1, Math.round(frame.width())), Math.max(1, Math.round(frame.height())));
        rotation = 0;
        invalidate();
    }

    public Bitmap saveBitmap() {
        return bitmap;
    }

    private RectF clipFrame(float width, float height) {
        float frameWidth = width;
        float frameHeight = width * radio;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height / radio;
        }
        float left = (width - frameWidth) / 2f;
        float top = (height - frameHeight) / 2f;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onPreMove != null) {
            onPreMove.onTouchUp();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean quarter = rotation % 180 != 0;
        float shownWidth = quarter ? bitmap.getHeight() : bitmap.getWidth();
        float shownHeight = quarter ? bitmap.getWidth() : bitmap.getHeight();
        float scale = Math.min(getWidth() / shownWidth, getHeight() / shownHeight);
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, null);
        RectF frame = clipFrame(shownWidth * scale, shownHeight * scale);
        frame.offset((getWidth() - shownWidth * scale) / 2f, (getHeight() - shownHeight * scale) / 2f);
        canvas.drawRect(frame, framePaint);
    }
}
