/*
 * Touch handling is a small state machine in mode: the down in onInterceptTouchEvent picks a menu
 * tap, a swallowed gesture or waiting; startsDrag switches to DRAG once a sideways move wins;
 * onTouchEvent then moves, settles or reports. takeRow fills row, rowPosition and both menus,
 * which menuItemAt, cellOf and drawMenu all read. row stays set while a row is open and is cleared
 * when it closes, is tapped through or is detached. cellOf writes into the one shared cell Rect,
 * so each caller uses it before the next cellOf call.
 */
package com.melsania.mofun.view.swiperecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows slide sideways over a menu: dragging a row left uncovers its right menu,
 * dragging it right its left menu. The menus come from the SwipeMenuCreator when a drag starts;
 * a row switched off with setSwipeItemMenuEnabled, or with no items on that side, does not move.
 * Released past half the menu's width the row stays open, otherwise it closes. With a row open, a
 * tap on a menu item closes the row and reports the item to the OnItemMenuClickListener; any other
 * touch just closes the row. The menu is drawn behind the row, anchored to the row's edge.
 */
public class SwipeRecyclerView extends RecyclerView {

    /**
     * Reported when the left menu, uncovered by a positive translationX, was tapped.
     */
    public static final int LEFT_DIRECTION = 1;
    /**
     * Reported for the right menu, shown while translationX is negative.
     */
    public static final int RIGHT_DIRECTION = -1;
    /**
     * NONE: no gesture claimed; DRAG: the row follows the finger; MENU_TAP: the down hit an open
     * menu item; SWALLOW: the down closed the open row and the rest of the gesture is eaten.
     */
    private static final int NONE = 0, DRAG = 1, MENU_TAP = 2, SWALLOW = 3;

    /**
     * Stores the inverse of enabled, so a position never set reads false and counts as enabled.
     */
    private final SparseBooleanArray disabled = new SparseBooleanArray();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rect reused by cellOf, menuItemAt and drawMenu, so drawing allocates no rects.
     */
    private final Rect cell = new Rect();
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnItemMenuClickListener menuClickListener;
    /**
     * The row being dragged or left open; null when none is.
     */
    private View row;
    private int rowPosition;
    private SwipeMenu leftMenu;
    private SwipeMenu rightMenu;
    private int mode = NONE;
    /**
     * Index in the open menu under the down, compared with the item under the up.
     */
    private int tappedItem;
    private float downX;
    private float downY;
    /**
     * Row's translationX when the drag began, so dragging an already open row continues from where
     * it stands.
     */
    private float startTranslation;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        // RecyclerView runs an item decoration's onDraw before drawing its children, which puts
        // the menu underneath the sliding row.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
                drawMenu(c);
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public void setSwipeItemMenuEnabled(int position, boolean enabled) {
        disabled.put(position, !enabled);
    }

    /** Slides the open row back. */
    public void closeMenu() {
        if (row != null) {
            // The end action clears row only if it still refers to this row and the row came to
            // rest at 0, so a row taken again meanwhile stays tracked.
            View closing = row;
            // Each animation frame invalidates the list so the decoration redraws the menu beside
            // the moving row.
            closing.animate().translationX(0).setUpdateListener(a -> invalidate()).withEndAction(() -> {
                if (row == closing && closing.getTranslationX() == 0) {
                    row = null;
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Every gesture starts here: mode is reset and the down point saved for startsDrag and
        // takeRow.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            mode = NONE;
            // With a row open, the whole gesture is claimed, so neither the list nor the row's
            // children see it.
            if (row != null && row.getTranslationX() != 0) {
                tappedItem = menuItemAt(downX, downY);
                mode = tappedItem >= 0 ? MENU_TAP : SWALLOW;
                if (mode == SWALLOW) {
                    closeMenu();
                }
                return true;
            }
        } else if (startsDrag(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (mode == DRAG) {
            // Finger offset from the down plus the starting translation, clamped to [-right width,
            // left width]; e.g. right menu 300 px, start 0, finger 420 px left gives -300.
            float t = startTranslation + e.getX() - downX;
            row.setTranslationX(Math.max(-rightMenu.width(), Math.min(leftMenu.width(), t)));
            invalidate();
            if (end) {
                // The open position is the full menu width on the side the row leans to; e.g.
                // right menu 300 px: released at -160 (past 150) it opens to -300, at -120 it
                // closes.
                float open = row.getTranslationX() < 0 ? -rightMenu.width() : leftMenu.width();
                if (Math.abs(row.getTranslationX()) > Math.abs(open) / 2) {
                    row.animate().translationX(open).setUpdateListener(a -> invalidate());
                } else {
                    closeMenu();
                }
            }
        } else if (mode == MENU_TAP) {
            // A tap counts only when the up lands on the same item as the down; otherwise the row
            // stays open.
            if (action == MotionEvent.ACTION_UP && menuItemAt(e.getX(), e.getY()) == tappedItem) {
                int direction = row.getTranslationX() < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
                // The row is reset at once and row cleared before the listener runs, so a
                // closeMenu through the bridge then finds nothing to close.
                row.animate().cancel();
                row.setTranslationX(0);
                row = null;
                invalidate();
                if (menuClickListener != null) {
                    menuClickListener.onItemClick(new SwipeMenuBridge(this, direction, tappedItem), rowPosition);
                }
            }
        } else if (mode == NONE) {
            // No row claimed yet: a sideways move can still start a drag when this view got the
            // down itself, unless the list is already being dragged vertically.
            return (getScrollState() != SCROLL_STATE_DRAGGING && startsDrag(e)) || super.onTouchEvent(e);
        }
        // UP or CANCEL ends the gesture; SWALLOW only needs the true returned below.
        if (end) {
            mode = NONE;
        }
        return true;
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        super.onChildDetachedFromWindow(child);
        // A detached row is reset so its view is not reused shifted, and row forgets it.
        if (child == row) {
            child.setTranslationX(0);
            row = null;
        }
    }

    /** A sideways move past the touch slop starts dragging the row under the finger. */
    private boolean startsDrag(MotionEvent e) {
        float dx = e.getX() - downX;
        // A drag needs no mode yet, a move, more than touchSlop sideways, more sideways than
        // vertical, and a row takeRow accepts; e.g. slop 16, dx 20, dy 25 stays a scroll.
        if (mode != NONE || e.getActionMasked() != MotionEvent.ACTION_MOVE || Math.abs(dx) <= touchSlop
                || Math.abs(dx) <= Math.abs(e.getY() - downY) || !takeRow()) {
            return false;
        }
        mode = DRAG;
        // Keeps ancestors from intercepting the rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /** Takes the row under the finger if it has a menu to show. */
    private boolean takeRow() {
        View child = findChildViewUnder(downX, downY);
        int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
        if (position == NO_POSITION || disabled.get(position) || menuCreator == null) {
            return false;
        }
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        // Menus are built fresh on every drag start, so the creator can vary them per position.
        menuCreator.onCreateMenu(left, right, position);
        if (left.width() == 0 && right.width() == 0) {
            return false;
        }
        row = child;
        rowPosition = position;
        leftMenu = left;
        rightMenu = right;
        // Stops any running open or close animation so the drag starts from the row's current
        // translation.
        row.animate().cancel();
        startTranslation = row.getTranslationX();
        return true;
    }

    /** Index of the open menu's item at (x, y), or -1. */
    private int menuItemAt(float x, float y) {
        // Only the side the row leans to is searched.
        SwipeMenu menu = row.getTranslationX() < 0 ? rightMenu : leftMenu;
        for (int i = 0; i < menu.items.size(); i++) {
            if (cellOf(menu, i) && cell.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    /** Puts item i's cell into cell; false when the menu is not showing. */
    private boolean cellOf(SwipeMenu menu, int i) {
        if (row == null || row.getTranslationX() == 0) {
            return false;
        }
        // getLeft and getRight ignore translationX, so cells stay put while the row slides; e.g.
        // row 0–1080 with right items 200 and 100 wide gives cells 780–980 and 980–1080.
        int x = menu == rightMenu ? row.getRight() - menu.width() : row.getLeft();
        for (int j = 0; j < i; j++) {
            x += menu.items.get(j).width;
        }
        SwipeMenuItem item = menu.items.get(i);
        cell.set(x, row.getTop(), x + item.width, row.getTop() + (item.height < 0 ? row.getHeight() : item.height));
        return true;
    }

    private void drawMenu(Canvas c) {
        if (row == null || row.getTranslationX() == 0) {
            return;
        }
        SwipeMenu menu = row.getTranslationX() < 0 ? rightMenu : leftMenu;
        // The loop stops when cellOf reports the menu is not showing.
        for (int i = 0; i < menu.items.size() && cellOf(menu, i); i++) {
            SwipeMenuItem item = menu.items.get(i);
            cell.set(cell.left + item.margins[0], cell.top + item.margins[1], cell.right - item.margins[2], cell.bottom - item.margins[3]);
            // The drawable is looked up on every draw; resource 0 draws nothing.
            Drawable background = item.background == 0 ? null : ContextCompat.getDrawable(getContext(), item.background);
            if (background != null) {
                background.setBounds(cell);
                background.draw(c);
            }
            if (item.text != null) {
                textPaint.setColor(item.textColor);
                textPaint.setTextSize(item.textSize);
                // Offsetting the baseline by half of descent plus ascent centres the text
                // vertically in the cell.
                c.drawText(item.text, cell.exactCenterX(), cell.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }
}
