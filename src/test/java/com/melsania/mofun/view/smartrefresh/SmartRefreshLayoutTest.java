/*
 * Drives SmartRefreshLayout under Robolectric with real touch sequences and main-looper time.
 * setUp registers the global header and footer creators, hosts a layout with one plain child in an
 * activity, and drains the looper. Each test then alternates gestures from drag, finish calls and
 * idle, asserting the RefreshState after each step. The listener counters are fields, and JUnit
 * creates a new instance per test, so every test starts from zero.
 */
package com.melsania.mofun.view.smartrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.view.smartrefresh.constant.RefreshState;
import com.melsania.mofun.view.smartrefresh.footer.ClassicsFooter;
import com.melsania.mofun.view.smartrefresh.header.MofunHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class SmartRefreshLayoutTest {
    /**
     * Bumped by the refresh and load-more listeners; the assertions compare these counts after
     * each gesture.
     */
    private final AtomicInteger refreshes = new AtomicInteger(), loads = new AtomicInteger();
    private SmartRefreshLayout layout;

    @Before
    public void setUp() {
        // What MainApplication's static block sets.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, l) -> new MofunHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, l) -> new ClassicsFooter(context)
                .setDrawableSize(10).setTextSizeTitle(12).setProgressResource(R.mipmap.ic_common_loading));
        Activity activity = Robolectric.setupActivity(Activity.class);
        layout = new SmartRefreshLayout(activity);
        // The content child the layout scrolls; the footer is later added as a sibling child,
        // which footerTitle relies on.
        layout.addView(new View(activity));
        activity.setContentView(layout);
        // Runs tasks already due, such as posted layout work, without advancing the clock.
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs each task due by then, so delayed
        // finishes and animations complete deterministically.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger moved from y0 to y1 on the layout. */
    private void drag(float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        // Every event shares downTime t, and event times grow 10 ms per move. For drag(100, 450)
        // the ten moves go 135, 170, … 450 in steps of 35.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        // Release at the final y, 200 ms after the down event; the layout decides between
        // refreshing, loading or snapping back on this event.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** The footer's title: the first view of its centre layout. */
    private String footerTitle() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ClassicsFooter) {
                // Assumes the footer's first child is a ViewGroup whose first child is the title
                // TextView; another structure throws ClassCastException here.
                ViewGroup center = (ViewGroup) ((ViewGroup) layout.getChildAt(i)).getChildAt(0);
                return ((TextView) center.getChildAt(0)).getText().toString();
            }
        }
        // Returned when no ClassicsFooter child has been added.
        return null;
    }

    @Test
    public void refreshesThenLoadsUntilNoMoreData() {
        // As the screens do: autoRefresh in initData, listeners only in initListener.
        assertTrue(layout.autoRefresh());
        layout.setOnRefreshListener(l -> refreshes.incrementAndGet());
        layout.setOnLoadMoreListener(l -> loads.incrementAndGet());
        idle(0);
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals(1, refreshes.get());
        layout.finishRefresh();
        // One second covers the finish delay and the header's close animation.
        idle(1000);
        assertEquals(RefreshState.None, layout.getState());

        // A 350 px pull downward starts the refresh as soon as the finger lifts, with no idling
        // needed.
        drag(100, 450); // pulled down past the header
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals(2, refreshes.get());
        // The state is None right away, without idling.
        layout.closeHeaderOrFooter();
        assertEquals(RefreshState.None, layout.getState());

        // The reverse 430 px pull upward triggers load-more.
        drag(450, 20); // pulled up past the footer
        assertEquals(RefreshState.Loading, layout.getState());
        assertEquals(1, loads.get());
        layout.finishLoadMoreWithNoMoreData();
        idle(1000);
        assertEquals(RefreshState.None, layout.getState());

        // After finishing with no more data, the footer shows the no-more-data title and further
        // pulls up do not call the load listener.
        assertEquals("没有更多数据了", footerTitle());
        drag(450, 20);
        assertEquals(1, loads.get());
        assertEquals(RefreshState.None, layout.getState());
        // Clearing the flag lets the next pull up load again.
        layout.setNoMoreData(false);
        drag(450, 20);
        assertEquals(2, loads.get());
    }

    @Test
    public void aFinishThatADetachCutShortClosesOnceAttachedAgain() {
        layout.setOnRefreshListener(l -> refreshes.incrementAndGet());
        layout.autoRefresh();
        idle(0);
        // finishRefresh closes the header after a delay, which the detach below interrupts.
        layout.finishRefresh();
        ViewGroup parent = (ViewGroup) layout.getParent();
        parent.removeView(layout); // e.g. a page scrolled out during the finish delay
        idle(1000);
        // After reattaching and another second, the state must reach None and a new autoRefresh
        // must be accepted and reach the listener.
        parent.addView(layout);
        idle(1000);
        assertEquals(RefreshState.None, layout.getState());
        assertTrue(layout.autoRefresh());
        idle(0);
        assertEquals(2, refreshes.get());
    }
}
