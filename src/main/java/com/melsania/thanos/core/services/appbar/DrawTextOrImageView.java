/*
 * An ImageView that shows either an image or a single line of text drawn over its canvas.
 * setDrawText stores the text and schedules a redraw. Setting a bitmap, a resource or a non-null
 * drawable clears the text, so an image set later replaces the text. When text is present, onDraw
 * sets the paint's color, stroke width, style and size on each call, draws the text at a set point
 * or a computed default, and then clears the image drawable.
 */
package com.melsania.thanos.core.services.appbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 可显示图片，或在其上绘制文字的ImageView.
 */

@SuppressLint("AppCompatCustomView")
public class DrawTextOrImageView extends ImageView {

    private String textString = "";
    /**
     * Field initializers run after the super constructor, so getContext is already valid here. The
     * density is 2.0 on an xhdpi screen, for example.
     */
    final float scale = getContext().getResources().getDisplayMetrics().density;
    /**
     * 14dp converted to pixels; at density 2.0 this gives 14*2+0.5 = 28.5.
     */
    private float textSize = (14 * scale + 0.5f);
    /**
     * -1000 marks "no position set" for x and y; onDraw then computes a default position.
     */
    private float x = -1000;
    private float y = -1000;
    private Paint mPaint;
    private int textColor = Color.WHITE;
    private int textDrawStrokeWidth = 3;

    public DrawTextOrImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }
    public DrawTextOrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public DrawTextOrImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint = new Paint() ;
    }

    /**
     * invalidate schedules onDraw, which is where the text actually appears.
     */
    public void setDrawText(String text){
        textString=text;
        this.drawableStateChanged();
        this.invalidate();
    }
    private void setDrawTextSize(float textSize){
        this.textSize = textSize;
        this.drawableStateChanged();
    }
    private void setDrawLocalXY(float x,float y){
        this.x=x;
        this.y=y;
        this.drawableStateChanged();
    }
    /**
     * The value is passed straight to Paint.setColor, so it must be a resolved color int, not a
     * resource id.
     */
    public void setDrawTextColorResourse(int colorResId){
        this.textColor = colorResId;
        this.drawableStateChanged();
    }
    public void setDrawTextStrokeWidth(int strokeWidth){
        this.textDrawStrokeWidth = strokeWidth;
        this.drawableStateChanged();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        textString="";
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        textString="";
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // A null drawable keeps the text. onDraw calls setImageDrawable(null) after drawing the
        // text, and this guard stops that call from erasing it.
        if(drawable!=null) {
            textString = "";
        }
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With null or empty text the view draws only its image.
        if(textString!=null&&!textString.equals("")) {
            //绘制文字
            mPaint.setColor(textColor);
            mPaint.setStrokeWidth(textDrawStrokeWidth);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(textSize);
            // Each character is assumed to be textSize wide. For example, width 120, textSize 28.5
            // and two characters give x = 120-57 = 63, and height 96 gives a baseline y =
            // 96-28.5+2 = 69.5.
            canvas.drawText(textString,
                    this.x == -1000 ? (canvas.getWidth() - (this.textSize * textString.length())) : this.x,
                    this.y == -1000 ? (canvas.getHeight() - this.textSize + 2) : this.y
                    , mPaint);

            //绘制文字后清除图片
            setImageDrawable(null);
        }
    }
}
