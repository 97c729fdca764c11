package com.melsania.mofun.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zoomable picture. The drawable is fitted into the view (centred, whole picture visible); a pinch
 * zooms between 1x and 3x, a double tap toggles 1x/2x around the tap, and a drag pans the zoomed
 * picture without leaving gaps at its edges. A single tap is a click. A fling at 1x goes to the
 * OnSingleFlingListener. While zoomed the parent (a pager) may not take the drag, unless the
 * picture already shows its edge on the side the finger pulls from.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** base fits the drawable into the view; user holds the zoom and pan on top of it. */
    private final Matrix base = new Matrix();
    private final Matrix user = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private final float[] values = new float[9];
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private OnSingleFlingListener singleFlingListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                zoom(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = isZoomed() ? 1f : DOUBLE_TAP_SCALE;
                zoom(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaler.isInProgress() || !isZoomed()) {
                    return false;
                }
                user.postTranslate(-dx, -dy);
                apply();
                ViewParent parent = getParent();
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                boolean atEdge = dx > 0 ? bounds.right <= width + 0.5f : bounds.left >= -0.5f;
                if (parent != null && Math.abs(dx) > Math.abs(dy) && atEdge) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return !isZoomed() && singleFlingListener != null
                        && singleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        this.singleFlingListener = listener;
    }

    /** The matrix is the view's own; other scale types are ignored. */
    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null && (event.getPointerCount() > 1
                || event.getActionMasked() == MotionEvent.ACTION_DOWN && isZoomed())) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    public float getScale() {
        user.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        return getScale() > 1.01f;
    }

    private void zoom(float factor, float focusX, float focusY) {
        user.postScale(factor, factor, focusX - getPaddingLeft(), focusY - getPaddingTop());
        apply();
    }

    /** Resets the zoom and fits the current drawable into the view. */
    private void fit() {
        if (user == null) {
            return; // called from the super constructor, before the fields exist
        }
        base.reset();
        user.reset();
        Drawable d = getDrawable();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the picture centred where it is smaller than the view and edge to edge where larger. */
    private void apply() {
        drawMatrix.set(base);
        drawMatrix.postConcat(user);
        Drawable d = getDrawable();
        if (d != null) {
            bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = shift(bounds.left, bounds.right, getWidth() - getPaddingLeft() - getPaddingRight());
            float dy = shift(bounds.top, bounds.bottom, getHeight() - getPaddingTop() - getPaddingBottom());
            user.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
            bounds.offset(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
