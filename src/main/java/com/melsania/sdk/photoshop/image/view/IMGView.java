/*
 * Each touch is mapped through the inverse of the view matrix into picture pixels, then becomes a
 * stroke point or a sticker move, depending on the mode. onDraw draws the picture, the kept edits
 * and any stroke in progress through the same matrix. Both handlers rebuild the matrix from the
 * picture size, the turn and the view size before use. saveBitmap flattens the edits onto a copy
 * of the picture, and doClip flattens, turns and crops, then installs the result as the new
 * picture.
 */
package com.melsania.sdk.photoshop.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsania.sdk.photoshop.image.core.IMGImage;
import com.melsania.sdk.photoshop.image.core.IMGMode;
import com.melsania.sdk.photoshop.image.core.IMGText;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture and edits it: in DOODLE mode a finger draws a line in the pen's colour and
 * width, in MOSAIC mode it uncovers a coarse-pixel copy of the picture, text stickers sit on top
 * (a finger moves one while no mode is on), and in CLIP mode the clip frame is the largest centred
 * rectangle of the set ratio (height / width) inside the picture, after the quarter turns asked
 * for by doRotate. Strokes and stickers are kept in picture pixels; saveBitmap draws them in.
 */
public class IMGView extends View {
    /**
     * The mosaic grid has about this many cells along the picture's longer side.
     */
    private static final int MOSAIC_CELLS = 32;

    private Bitmap bitmap;
    /**
     * Cached mosaic version of bitmap, built on the first mosaic stroke and dropped whenever the
     * picture changes.
     */
    private Bitmap mosaicBitmap;
    private float radio = 1f;
    /**
     * The turn in degrees; it only ever holds 0, 90, 180 or 270.
     */
    private int rotation;
    private IMGMode mode = IMGMode.NONE;
    private IMGImage.OnPreMove onPreMove;
    private OnDrawListener onDrawListener;
    private float penWidth = 10f;
    private int penColor = Color.RED;
    private final List<Stroke> doodles = new ArrayList<>();
    private final List<Stroke> mosaics = new ArrayList<>();
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * The stroke under the finger: drawn live, but added to a list only when the finger lifts. It
     * is null between strokes.
     */
    private Stroke drawing;
    private Sticker moving;
    private final float[] touch = new float[2];
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Maps picture pixels to view pixels, with inverse for the way back. Both are rebuilt from the
     * turn and the view size before each touch and each draw.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();

    /** Told when a doodle or mosaic stroke starts, when the finger is lifted, and once it is kept. */
    public interface OnDrawListener {
        void onDoodleDrawStart();

        void onDoodleDrawEnd();

        void onDoodleDrawed();

        void onMosaicDrawStart();

        void onMosaicDrawEnd();

        void onMosaicDrawed();
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private static class Sticker {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String text;
        /**
         * x is the horizontal centre of the text and y its baseline, both in picture pixels.
         */
        float x;
        float y;
        /**
         * Offset from the finger to x and y at touch down, so the sticker keeps its place under
         * the finger instead of jumping to it.
         */
        float dx;
        float dy;

        RectF bounds() {
            float width = paint.measureText(text);
            return new RectF(x - width / 2f, y + paint.ascent(), x + width / 2f, y + paint.descent());
        }
    }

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

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    /** A new picture drops the stickers (saveBitmap has drawn them in); strokes stay until undone. */
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /** clip: whether the clip frame is shown at once (CLIP mode). */
    public void setImageBitmap(Bitmap bitmap, boolean clip) {
        this.bitmap = bitmap;
        mosaicBitmap = null;
        stickers.clear();
        rotation = 0;
        // A false clip leaves the mode as it was rather than clearing CLIP.
        if (clip) {
            mode = IMGMode.CLIP;
        }
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode mode) {
        this.mode = mode;
        invalidate();
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    /** The sticker goes to the middle of the picture, its text a tenth of the picture's width high. */
    public void addStickerText(IMGText text) {
        if (bitmap == null || text == null) {
            return;
        }
        Sticker sticker = new Sticker();
        sticker.text = text.getText();
        sticker.paint.setColor(text.getColor());
        // Text size is a tenth of the shorter side, at least 12: a 1080 by 1920 picture gives 108,
        // and a 100 by 80 picture gives 8, which is raised to 12.
        sticker.paint.setTextSize(Math.max(12f, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f));
        sticker.x = bitmap.getWidth() / 2f;
        sticker.y = bitmap.getHeight() / 2f;
        stickers.add(sticker);
        invalidate();
    }

    public void undoDoodle() {
        if (!doodles.isEmpty()) {
            doodles.remove(doodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mosaics.isEmpty()) {
            mosaics.remove(mosaics.size() - 1);
            invalidate();
        }
    }

    public boolean isDoodleEmpty() {
        return doodles.isEmpty();
    }

    public boolean isMosaicEmpty() {
        return mosaics.isEmpty();
    }

    public void doRotate() {
        // A fourth turn goes from 270 back to 0. Only the view and doClip use the turn; saveBitmap
        // does not.
        rotation = (rotation + 90) % 360;
        invalidate();
    }

    public void resetClip() {
        rotation = 0;
        invalidate();
    }

    /** Leaves CLIP mode with the picture as it was. */
    public void cancelClip() {
        rotation = 0;
        mode = IMGMode.NONE;
        invalidate();
    }

    /** Replaces the picture, strokes and stickers drawn in, with its rotated, clipped part. */
    public void doClip() {
        if (bitmap == null) {
            return;
        }
        // Edits are flattened first because the strokes and stickers sit in the old picture's
        // pixels and would not line up with the clipped one.
        Bitmap flat = saveBitmap();
        doodles.clear();
        mosaics.clear();
        Matrix rotate = new Matrix();
        rotate.postRotate(rotation);
        // Example: a 4000 by 3000 picture with one turn and ratio 1 becomes 3000 by 4000, and the
        // frame is the 3000 by 3000 square starting at y = 500.
        Bitmap rotated = Bitmap.createBitmap(flat, 0, 0, flat.getWidth(), flat.getHeight(), rotate, true);
        RectF frame = clipFrame(rotated.getWidth(), rotated.getHeight());
        // Each side is at least one pixel even if rounding gives zero. setImageBitmap also resets
        // the turn to 0 and drops the stickers, which are already drawn in.
        setImageBitmap(Bitmap.createBitmap(rotated, Math.round(frame.left), Math.round(frame.top),
                Math.max(1, Math.round(frame.width())), Math.max(1, Math.round(frame.height()))));
        mode = IMGMode.NONE;
    }

    /** The picture with the strokes and stickers drawn in (the picture itself when there are none). */
    public Bitmap saveBitmap() {
        // With no edits, the shown bitmap object itself comes back, not a copy.
        if (bitmap == null || (doodles.isEmpty() && mosaics.isEmpty() && stickers.isEmpty())) {
            return bitmap;
        }
        // A mutable ARGB_8888 copy takes the edits; the shown picture is left unchanged.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawEdits(new Canvas(out));
        return out;
    }

    private void drawEdits(Canvas canvas) {
        // Same layering as on screen: mosaic under the doodles, stickers on top.
        for (Stroke stroke : mosaics) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        for (Stroke stroke : doodles) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        for (Sticker sticker : stickers) {
            canvas.drawText(sticker.text, sticker.x - sticker.paint.measureText(sticker.text) / 2f, sticker.y, sticker.paint);
        }
    }

    private RectF clipFrame(float width, float height) {
        float frameWidth = width;
        // Tries the full width first and falls back to the full height when the frame would be too
        // tall. For 1000 by 800 with ratio 1, a 1000-high frame is too tall, so the frame is 800
        // by 800 at left 100, top 0.
        float frameHeight = width * radio;
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = height / radio;
        }
        float left = (width - frameWidth) / 2f;
        float top = (height - frameHeight) / 2f;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    /** The picture in coarse cells, the paint a mosaic stroke uncovers. */
    private Shader mosaicShader() {
        if (mosaicBitmap == null) {
            // A 3200 by 2400 picture gives 100-pixel cells and a 32 by 24 copy. Scaled back to
            // full size, each copy pixel fills a 100 by 100 block; false turns off filtering so
            // the blocks keep hard edges.
            int cell = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / MOSAIC_CELLS);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / cell),
                    Math.max(1, bitmap.getHeight() / cell), false);
            mosaicBitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        }
        // The shader works in the canvas's picture pixels, so the blocks line up with the picture
        // under the stroke, and later strokes reuse the cached mosaic.
        return new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    private Stroke newStroke() {
        Stroke stroke = new Stroke();
        stroke.paint.setStyle(Paint.Style.STROKE);
        stroke.paint.setStrokeCap(Paint.Cap.ROUND);
        stroke.paint.setStrokeJoin(Paint.Join.ROUND);
        // Widths are divided by the display scale so the pen keeps its on-screen width: pen 10 at
        // scale 0.5 is 20 picture pixels, shown as 10. A mosaic stroke is four times wider.
        float scale = scale();
        if (mode == IMGMode.MOSAIC) {
            stroke.paint.setShader(mosaicShader());
            stroke.paint.setStrokeWidth(penWidth * 4f / scale);
        } else {
            stroke.paint.setColor(penColor);
            stroke.paint.setStrokeWidth(penWidth / scale);
        }
        return stroke;
    }

    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The hypot of the x scale and the y skew gives the scale at any quarter turn, since at 90
        // degrees the scale sits in the skew entries. The fallback to 1 keeps newStroke from
        // dividing by zero.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        return scale > 0 ? scale : 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap != null) {
            // Rebuilt first so the mapping follows any turn or size change since the last draw.
            updateMatrix();
            touch[0] = event.getX();
            touch[1] = event.getY();
            // The touch is now in picture pixels, the space that strokes and stickers are kept in.
            inverse.mapPoints(touch);
            if (mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC) {
                onStrokeTouch(event.getActionMasked());
            } else if (mode == IMGMode.NONE) {
                onStickerTouch(event.getActionMasked());
            }
        }
        // Sent on every lift, with or without a picture and in any mode.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onPreMove != null) {
            onPreMove.onTouchUp();
        }
        return true;
    }

    private void onStrokeTouch(int action) {
        boolean doodle = mode == IMGMode.DOODLE;
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            drawing = newStroke();
            drawing.path.moveTo(touch[0], touch[1]);
            // The zero-length segment makes a tap leave a round dot.
            drawing.path.lineTo(touch[0], touch[1]);
            if (onDrawListener != null) {
                if (doodle) {
                    onDrawListener.onDoodleDrawStart();
                } else {
                    onDrawListener.onMosaicDrawStart();
                }
            }
        } else if (drawing == null) {
            return;
        } else if (action == MotionEvent.ACTION_MOVE) {
            drawing.path.lineTo(touch[0], touch[1]);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            (doodle ? doodles : mosaics).add(drawing);
            drawing = null;
            if (onDrawListener != null) {
                if (doodle) {
                    onDrawListener.onDoodleDrawEnd();
                    onDrawListener.onDoodleDrawed();
                } else {
                    onDrawListener.onMosaicDrawEnd();
                    onDrawListener.onMosaicDrawed();
                }
            }
        }
        invalidate();
    }

    private void onStickerTouch(int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            moving = null;
            // No break: the last matching sticker wins, which is the one drawn on top.
            for (Sticker sticker : stickers) {
                if (sticker.bounds().contains(touch[0], touch[1])) {
                    moving = sticker;
                }
            }
            if (moving != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
                moving.dx = moving.x - touch[0];
                moving.dy = moving.y - touch[1];
            }
        } else if (moving != null) {
            // Every later event, the lift included, moves the sticker to the finger plus the
            // offset kept at touch down.
            moving.x = touch[0] + moving.dx;
            moving.y = touch[1] + moving.dy;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                moving = null;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawEdits(canvas);
        if (drawing != null) {
            canvas.drawPath(drawing.path, drawing.paint);
        }
        canvas.restore();
        if (mode == IMGMode.CLIP) {
            // The frame is worked out in view pixels after the restore. Its size is the turned
            // picture's size at the shown scale, and it is centred the same way updateMatrix
            // centres the picture.
            boolean quarter = rotation % 180 != 0;
            float scale = scale();
            float shownWidth = (quarter ? bitmap.getHeight() : bitmap.getWidth()) * scale;
            float shownHeight = (quarter ? bitmap.getWidth() : bitmap.getHeight()) * scale;
            RectF frame = clipFrame(shownWidth, shownHeight);
            // Example: a 4000 by 3000 picture in a 1080 by 1920 view is shown at scale 0.27 as
            // 1080 by 810. Ratio 1 gives an 810 square at left 135, which is then moved down by
            // 555.
            frame.offset((getWidth() - shownWidth) / 2f, (getHeight() - shownHeight) / 2f);
            canvas.drawRect(frame, framePaint);
        }
    }

    /** Picture pixels to view pixels: turned, fitted and centred; identity before a layout. */
    private void updateMatrix() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            boolean quarter = rotation % 180 != 0;
            float shownWidth = quarter ? bitmap.getHeight() : bitmap.getWidth();
            float shownHeight = quarter ? bitmap.getWidth() : bitmap.getHeight();
            // Example: 4000 by 3000 with one turn, in a 1080 by 1920 view, shows as 3000 by 4000,
            // and the scale is min(0.36, 0.48) = 0.36.
            float scale = Math.min(getWidth() / shownWidth, getHeight() / shownHeight);
            // Steps in order: move the picture centre to the origin, turn about it, scale to fit,
            // then move to the view centre.
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postScale(scale, scale);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        matrix.invert(inverse);
    }
}
