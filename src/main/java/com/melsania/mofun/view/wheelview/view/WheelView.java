/*
 * Three paths share the scroll state: touch events on the main thread, scroll tasks on one timer
 * thread shared by every wheel, and the main-looper handler those tasks post to. totalScrollY and
 * initPosition are volatile because the timer writes them while drawing reads them. future holds
 * the one running task, and a down, a fling, a snap or setCurrentItem cancels it first. onStopped
 * folds whole rows back into initPosition, so between gestures totalScrollY is at most half a row.
 */
package com.melsania.mofun.view.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.melsania.mofun.view.wheelview.adapter.WheelAdapter;
import com.melsania.mofun.view.wheelview.interfaces.IPickerViewData;
import com.melsania.mofun.view.wheelview.listener.OnItemSelectedListener;
import com.melsania.mofun.view.wheelview.timer.InertiaTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One picker column: a vertical wheel of text rows whose centre row is the selection.
 * totalScrollY is how far (px) the wheel has turned past the row initPosition; a drag moves it, a
 * fling runs InertiaTimerTask on a timer thread, and when the wheel stops it snaps to the nearest
 * row and reports that row to the OnItemSelectedListener. A looping wheel wraps around; otherwise
 * it stops at the first and last rows. getHandler() is the wheel's own: 1000 redraws, 2000 snaps,
 * 3000 reports the selection.
 */
public class WheelView extends View {

    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_SMOOTH_SCROLL = 2000;
    public static final int MSG_SELECTED = 3000;
    /**
     * Rows fitting the measured height; onDraw also paints one row beyond each end so rows sliding
     * in are never missing.
     */
    private static final int VISIBLE_ROWS = 7;
    /**
     * One daemon thread serves every wheel, so ticks from different wheels run one after another.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WheelView");
        t.setDaemon(true);
        return t;
    });

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper so timer ticks can redraw and report on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SMOOTH_SCROLL) {
                smoothScroll();
            } else if (msg.what == MSG_SELECTED) {
                onStopped();
            }
        }
    };
    private final GestureDetector gestures;
    private volatile ScheduledFuture<?> future;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean loop;
    /**
     * Set by onFling while the up is being handled, so that up does not also start a snap over the
     * fling.
     */
    private boolean flung;
    /**
     * Screen y of the previous touch event; each move adds only its own delta.
     */
    private float lastY;
    private volatile float totalScrollY;
    private volatile int initPosition;
    private float textSize;
    /**
     * Row height is textSize times this; e.g. where 18sp is 54 px, rows are 86.4 px.
     */
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float dividerWidth = 1;
    private String label = "";

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flung = true;
                cancelFuture();
                // The fling task starts at once and reruns 5 ms after each run ends, given the
                // fling's y velocity.
                future = TIMER.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        // The current row is read under the old adapter, then clamped to the new one; e.g. row 8
        // with a new 5-row adapter shows row 4.
        int current = getCurrentItem();
        this.adapter = adapter;
        setCurrentItem(current);
        requestLayout();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Shows row index (clamped to the rows there are) without reporting it. */
    public void setCurrentItem(int index) {
        cancelFuture();
        int n = getItemsCount();
        // An empty adapter gives 0; e.g. index -2 gives 0 and index 9 with 5 rows gives 4.
        initPosition = n == 0 ? 0 : Math.max(0, Math.min(n - 1, index));
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int n = getItemsCount();
        if (n == 0) {
            return 0;
        }
        // E.g. initPosition 3, h 80, totalScrollY 130: round(1.625) = 2, so row 5; with 5 rows a
        // looping wheel gives 0, a plain one 4.
        int row = initPosition + Math.round(totalScrollY / getItemHeight());
        return loop ? Math.floorMod(row, n) : Math.max(0, Math.min(n - 1, row));
    }

    public void setCyclic(boolean cyclic) {
        this.loop = cyclic;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setTextSize(float px) {
        this.textSize = px;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        this.textColorCenter = color;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void setDividerWidth(int px) {
        this.dividerWidth = px;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    /** Text drawn after every row's own, e.g. a unit. */
    public void setLabel(String label) {
        // null is stored as the empty string, so no row reads "null".
        this.label = label == null ? "" : label;
    }

    public float getItemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        // Writes the offset only; nothing redraws until an invalidate follows.
        this.totalScrollY = totalScrollY;
    }

    @Override
    public Handler getHandler() {
        // Returns this main-looper handler even while the view is detached, when View's own
        // getHandler would not.
        return handler;
    }

    public void cancelFuture() {
        // The field is cleared before cancelling, so a second call finds null; cancel(false) lets
        // a tick already running finish.
        ScheduledFuture<?> f = future;
        future = null;
        if (f != null) {
            f.cancel(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No timer ticks keep running for a view that is gone.
        cancelFuture();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float widest = 0;
        // Width is the widest row text plus one textSize of margin on each side; height is 7 rows,
        // e.g. 7 × 86.4 gives 604 px.
        for (int i = 0; i < getItemsCount(); i++) {
            widest = Math.max(widest, paint.measureText(textOf(i)));
        }
        setMeasuredDimension(resolveSize((int) (widest + textSize * 2), widthMeasureSpec),
                resolveSize((int) (getItemHeight() * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getItemHeight();
        float centreY = getHeight() / 2f;
        int n = getItemsCount();
        paint.setTextSize(textSize);
        // turned is whole rows scrolled, floored; e.g. totalScrollY -30 with h 80 gives turned -1
        // and offset 50, so row initPosition-1 sits 50 px above centre.
        int turned = (int) Math.floor(totalScrollY / h);
        float offset = totalScrollY - turned * h;
        // i runs from -4 to 4, one row past each visible end; an empty adapter draws only the
        // dividers.
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1 && n > 0; i++) {
            int index = initPosition + turned + i;
            if (loop) {
                index = Math.floorMod(index, n);
            } else if (index < 0 || index >= n) {
                continue;
            }
            float y = centreY + i * h - offset;
            // Only the row within half a row of the centre gets the centre colour.
            paint.setColor(Math.abs(y - centreY) < h / 2 ? textColorCenter : textColorOut);
            canvas.drawText(textOf(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        // The two dividers frame the centre row's band.
        canvas.drawLine(0, centreY - h / 2, getWidth(), centreY - h / 2, paint);
        canvas.drawLine(0, centreY + h / 2, getWidth(), centreY + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first, so onFling sets flung before this switch sees the up.
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                flung = false;
                lastY = event.getRawY();
                if (getParent() != null) {
                    // Stops a scrolling parent from stealing the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moving up adds to totalScrollY, bringing later rows to the centre.
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                if (!loop) {
                    float h = getItemHeight();
                    // Keeps the centre within the first and last rows; e.g. initPosition 2, 5
                    // rows, h 80 limits totalScrollY to -160..160.
                    totalScrollY = Math.max(-initPosition * h, Math.min((getItemsCount() - 1 - initPosition) * h, totalScrollY));
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action snap to a row, unless a fling is already turning
                // the wheel.
                if (!flung) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    /** Turns the wheel to the nearest row, then reports it. */
    private void smoothScroll() {
        cancelFuture();
        float h = getItemHeight();
        // Nearest whole-row offset; e.g. totalScrollY 130 with h 80 targets 160.
        float target = Math.round(totalScrollY / h) * h;
        // Once the task has reported, any later tick of it does nothing.
        boolean[] done = {false};
        future = TIMER.scheduleWithFixedDelay(() -> {
            float d = target - totalScrollY;
            if (done[0]) {
                return;
            } else if (Math.abs(d) <= 1) {
                done[0] = true;
                totalScrollY = target;
                cancelFuture();
                handler.sendEmptyMessage(MSG_SELECTED);
                return;
            }
            // Each 10 ms tick covers 20% of the remaining distance but at least 1 px; e.g. 30 px
            // left moves 6, then 4.8; within 1 px it lands exactly and reports.
            totalScrollY += Math.abs(d) * 0.2f < 1 ? Math.signum(d) : d * 0.2f;
            handler.sendEmptyMessage(MSG_INVALIDATE);
        }, 10, 10, TimeUnit.MILLISECONDS);
    }

    /** Folds whole turned rows into initPosition, then reports the centre row. */
    private void onStopped() {
        int n = getItemsCount();
        if (n > 0) {
            // E.g. initPosition 1, totalScrollY 240, h 80: 3 rows fold in, totalScrollY becomes 0
            // and initPosition 4, or 1 on a looping 3-row wheel.
            int rows = Math.round(totalScrollY / getItemHeight());
            totalScrollY -= rows * getItemHeight();
            initPosition = loop ? Math.floorMod(initPosition + rows, n) : Math.max(0, Math.min(n - 1, initPosition + rows));
        }
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        // Items providing IPickerViewData show their picker text; others use String.valueOf, so a
        // null item shows "null".
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        return text + label;
    }
}
