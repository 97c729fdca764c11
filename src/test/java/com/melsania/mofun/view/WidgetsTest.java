/*
 * Exercises the app's custom views one at a time inside a plain Robolectric Activity. Each view is
 * driven with real MotionEvents, direct clicks and main-looper idling, and the test then checks
 * what its listeners report. Listeners append to the shared seen list, so entries follow callback
 * order and each assertion compares the whole sequence. The tests cover the pickers, the wheel,
 * the swipe menu, the banner, the nine-grid, expandable text, the switch, the photo view and the
 * tag layout, plus Hashids encoding. Views that need sizes get them from setContentView with fixed
 * layout params or from explicit measure and layout calls.
 */
package com.melsania.mofun.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.utils.Hashids;
import com.melsania.mofun.view.banner.Banner;
import com.melsania.mofun.view.banner.loader.ImageLoaderInterface;
import com.melsania.mofun.view.expandabletextview.ExpandableTextView;
import com.melsania.mofun.view.expandabletextview.app.StatusType;
import com.melsania.mofun.view.ninegrid.ImageInfo;
import com.melsania.mofun.view.ninegrid.NineGridView;
import com.melsania.mofun.view.ninegrid.preview.NineGridViewClickAdapter;
import com.melsania.mofun.view.photoview.PhotoView;
import com.melsania.mofun.view.swiperecyclerview.SwipeMenuItem;
import com.melsania.mofun.view.swiperecyclerview.SwipeRecyclerView;
import com.melsania.mofun.view.switchbutton.SwitchView;
import com.melsania.mofun.view.tagview.FlowTagLayout;
import com.melsania.mofun.view.wheelview.adapter.ArrayWheelAdapter;
import com.melsania.mofun.view.wheelview.timer.InertiaTimerTask;
import com.melsania.mofun.view.wheelview.view.WheelView;
import com.melsania.mofun.widget.pickerview.builder.OptionsPickerBuilder;
import com.melsania.mofun.widget.pickerview.builder.TimePickerBuilder;
import com.melsania.mofun.widget.pickerview.view.OptionsPickerView;
import com.melsania.mofun.widget.pickerview.view.TimePickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class WidgetsTest {
    /**
     * Callback results in arrival order. JUnit makes a new test instance per test method, so each
     * test starts with an empty list.
     */
    private final List<Object> seen = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // A new bare Activity for each test; the pickers put their views into it, which is why
        // picker_submit is looked up on the activity.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms of shadow time, moving the looper clock forward by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and metaState is 0; the event is recycled once it
        // has been dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void optionsPickerKeepsSelectionAcrossSetPickerAndReportsItWithTheAnchor() {
        // As SetGoalTimeActivity: one column, shown for an anchor view, selection after setPicker.
        OptionsPickerView picker = new OptionsPickerBuilder(activity, (o1, o2, o3, v) -> seen.add(Arrays.asList(o1, o2, o3, v)))
                .setDividerWidth(1).setLineSpacingMultiplier(2).build();
        // One column; setSelectOptions is called after setPicker and must keep index 2.
        picker.setPicker(Arrays.asList("1", "2", "3", "4"));
        picker.setSelectOptions(2);
        View anchor = new View(activity);
        picker.show(anchor);
        assertTrue(picker.isShowing());
        activity.findViewById(R.id.picker_submit).performClick();
        // Columns that are not shown report 0, and the anchor passed to show comes back as the
        // view.
        assertEquals(Arrays.asList(2, 0, 0, anchor), seen.get(0));
        assertFalse(picker.isShowing());

        // As the city picker: selection first, then two linked columns; the city row is clamped.
        OptionsPickerView cities = new OptionsPickerBuilder(activity, (o1, o2, o3, v) -> seen.add(Arrays.asList(o1, o2, o3, v))).build();
        // The selection is set before any data exists. With B's three cities, 5 is brought down to
        // the last index, 2.
        cities.setSelectOptions(1, 5);
        cities.setPicker(Arrays.asList("A", "B"), Arrays.asList(Arrays.asList("a1"), Arrays.asList("b1", "b2", "b3")));
        cities.show();
        activity.findViewById(R.id.picker_submit).performClick();
        // show() without an anchor reports null as the view.
        assertEquals(Arrays.asList(1, 2, 0, null), seen.get(1));
    }

    @Test
    public void timePickerFitsDaysToTheMonthAndReportsTheDate() throws Exception {
        Calendar march31 = Calendar.getInstance();
        // clear() drops the current time of day, so the picker starts at midnight on 31 March 2021
        // and can match the midnight Date parsed below.
        march31.clear();
        march31.set(2021, Calendar.MARCH, 31);
        TimePickerView picker = new TimePickerBuilder(activity, (date, v) -> seen.add(date))
                .setTimeSelectChangeListener(seen::add).setDate(march31).isCyclic(true)
                .setType(new boolean[]{true, true, true, false, false, false}).isDialog(true).build();
        assertNotNull(picker.getDialog());
        picker.show();
        // Child 1 of the dialog container holds the wheels; with only year, month and day enabled,
        // child 1 of those is month and child 2 is day.
        ViewGroup wheels = (ViewGroup) picker.getDialogContainerLayout().getChildAt(1);
        WheelView month = (WheelView) wheels.getChildAt(1);
        month.setCurrentItem(1);
        month.getHandler().sendEmptyMessage(WheelView.MSG_SELECTED); // the wheel stops on February
        // idle(0) runs the posted selection message, which refits the day wheel.
        idle(0);
        // 2021 is not a leap year, so February has 28 days and day 31 is brought down to 28.
        assertEquals(28, ((WheelView) wheels.getChildAt(2)).getItemsCount());
        picker.getDialog().findViewById(R.id.picker_submit).performClick();
        Date feb28 = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2021-02-28");
        // The change listener fires once when the month wheel stops and submit fires once, both
        // with 28 February.
        assertEquals(Arrays.asList(feb28, feb28), seen);
    }

    @Test
    public void wheelFlingStaysInsideTheRowsThenSnapsAndReports() throws Exception {
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new ArrayWheelAdapter<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)));
        wheel.setOnItemSelectedListener(seen::add);
        // -8000 is the starting velocity; calling run() 300 times by hand replaces the timer's
        // ticks, so the whole fling plays out synchronously.
        InertiaTimerTask fling = new InertiaTimerTask(wheel, -8000); // a fast upward fling
        for (int i = 0; i < 300; i++) {
            fling.run();
        }
        // Ten rows put the last one 9 item heights down, and the fling must not carry the scroll
        // past that.
        assertTrue(wheel.getTotalScrollY() <= 9 * wheel.getItemHeight());
        for (int i = 0; i < 100 && seen.isEmpty(); i++) { // the snap runs on the wheel's timer thread
            idle(10);
            Thread.sleep(10);
        }
        // Exactly one selection report, matching the row the wheel settled on.
        assertEquals(Arrays.asList(wheel.getCurrentItem()), seen);
        // An upward fling this fast should end at the bottom rows, 8 or 9.
        assertTrue(wheel.getCurrentItem() >= 8);
        // After snapping, the total scroll is expected back at 0.
        assertEquals(0, wheel.getTotalScrollY(), 0);
    }

    @Test
    public void swipeMenuOpensOnEnabledRowsAndReportsTheTappedItem() {
        SwipeRecyclerView list = new SwipeRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Every row gets one 100 px menu item on its right side.
        list.setSwipeMenuCreator((left, right, position) -> right.addMenuItem(new SwipeMenuItem(activity).setText("Delete").setWidth(100)));
        list.setOnItemMenuClickListener((bridge, position) -> seen.add(Arrays.asList(bridge.getDirection(), bridge.getPosition(), position)));
        // Row 0 is excluded before the adapter is set.
        list.setSwipeItemMenuEnabled(0, false);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new TextView(activity);
                // Rows are 100 px tall, so in the 300 × 600 list y = 50 hits row 0 and y = 150
                // hits row 1.
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(300, 600));
        idle(0);
        for (int y : new int[]{50, 150}) { // drag row 0, then row 1, to the left
            touch(list, MotionEvent.ACTION_DOWN, 280, y);
            // A short first move comes before the long one; in all the drag goes 180 px left, from
            // x 280 to 100.
            touch(list, MotionEvent.ACTION_MOVE, 250, y);
            touch(list, MotionEvent.ACTION_MOVE, 100, y);
            touch(list, MotionEvent.ACTION_UP, 100, y);
            // Lets the menu settle open or closed before the next drag or check.
            idle(500);
        }
        assertEquals(0, list.getChildAt(0).getTranslationX(), 0);
        // The open row is shifted left by the menu width, 100 px.
        assertEquals(-100, list.getChildAt(1).getTranslationX(), 0);
        // x 250 falls inside the open menu, which covers the last 100 px of the 300 px row.
        touch(list, MotionEvent.ACTION_DOWN, 250, 150);
        touch(list, MotionEvent.ACTION_UP, 250, 150);
        // Right side, menu position 0, adapter position 1; the click also closes the menu, as the
        // next line checks.
        assertEquals(Arrays.asList(Arrays.asList(SwipeRecyclerView.RIGHT_DIRECTION, 0, 1)), seen);
        assertEquals(0, list.getChildAt(1).getTranslationX(), 0);
    }

    @Test
    public void bannerTurnsPagesAndReportsThePositionInTheListItWasGiven() {
        Banner banner = new Banner(activity);
        List<Object> items = new ArrayList<>();
        // The loader tags each page's view with its path, so a page can be found by its item
        // below.
        banner.setDelayTime(1000).setOnBannerListener(seen::add).setImageLoader(new ImageLoaderInterface() {
            public void displayImage(android.content.Context context, Object path, View imageView) {
                imageView.setTag(path);
            }

            public View createImageView(android.content.Context context) {
                return new ImageView(context);
            }
        }).setImages(items);
        activity.setContentView(banner);
        // update fills the list that was passed to setImages, which is why items now holds the new
        // paths.
        banner.update(Arrays.asList("a", "b", "c"));
        assertEquals(Arrays.asList("a", "b", "c"), items);
        // One 1000 ms delay turns from the first page to the next.
        idle(1000);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        banner.stopAutoPlay();
        idle(3000);
        // Three more delays pass without a turn once auto-play is stopped.
        assertEquals(1, pager.getCurrentItem());
        pager.findViewWithTag("b").performClick();
        // The reported position is b's index in the given list, 1.
        assertEquals(Arrays.asList(1), seen);
    }

    @Test
    public void nineGridShowsThumbnailsAndHandsTheFullListToTheClick() {
        // The loader is set through a static method; this one records each URL it is asked to
        // show.
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            public void onDisplayImage(android.content.Context context, ImageView imageView, String url) {
                seen.add(url);
            }

            public Bitmap getCacheImage(String url) {
                return null;
            }
        });
        List<ImageInfo> all = new ArrayList<>();
        for (String url : new String[]{"u1", "u2", "u3"}) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(url + "-s");
            info.setBigImageUrl(url);
            all.add(info);
        }
        // The grid shows two of the three images, while the adapter also holds the full list.
        NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(activity, all.subList(0, 2));
        adapter.setRealImageInfo(all);
        Bundle[] clicked = new Bundle[1];
        adapter.setImageClickListener(bundle -> clicked[0] = bundle);
        NineGridView grid = new NineGridView(activity);
        grid.setAdapter(adapter);
        // Only thumbnail URLs are loaded, and only for the two images shown.
        assertEquals(Arrays.asList("u1-s", "u2-s"), seen);
        grid.getChildAt(1).performClick();
        // current_item is the tapped child, real_image_info carries all three images and
        // image_info the two shown.
        assertEquals(1, clicked[0].getInt("current_item"));
        assertEquals(3, ((List<?>) clicked[0].getSerializable("real_image_info")).size());
        assertEquals(2, ((List<?>) clicked[0].getSerializable("image_info")).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real line breaking
    public void expandableTextFoldsLongTextAndReportsTheLinkTap() {
        ExpandableTextView text = new ExpandableTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "2").build());
        text.setLayoutParams(new ViewGroup.LayoutParams(200, -2));
        text.setExpandOrContractClickListener(seen::add, true);
        text.setOnGetLineCountListener((count, canExpand) -> seen.add(canExpand));
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            content.append("word ");
        }
        text.setContent(content.toString());
        // Measure and layout are done by hand at 200 px wide; the 1000 characters of text need far
        // more than two lines.
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, 200, text.getMeasuredHeight());
        // The line-count listener reports first, saying the text can expand.
        assertEquals(true, seen.get(0));
        assertTrue(text.getText().toString().endsWith(activity.getString(R.string.etv_expand)));
        Layout layout = text.getLayout();
        int last = text.getText().length() - 1;
        // One pixel below the top of the line holding the last character, which is the end of the
        // expand label, so the touch lands on the label.
        float y = layout.getLineTop(layout.getLineForOffset(last)) + 1;
        touch(text, MotionEvent.ACTION_DOWN, layout.getPrimaryHorizontal(last), y);
        touch(text, MotionEvent.ACTION_UP, layout.getPrimaryHorizontal(last), y);
        // Two line-count reports come first, then the expand status from the click listener.
        assertEquals(Arrays.asList(true, true, StatusType.STATUS_EXPAND), seen);
        // Once expanded, the full content is shown, followed by the contract label.
        assertTrue(text.getText().toString().startsWith(content.toString()));
        assertTrue(text.getText().toString().endsWith(activity.getString(R.string.etv_contract)));
    }

    @Test
    public void switchFlipsBeforeItsClickListenerRuns() {
        SwitchView view = new SwitchView(activity);
        // The listener reads isOpened, so the flip must happen before it runs: the first click
        // gives true and the second false.
        view.setOnClickListener(v -> seen.add(((SwitchView) v).isOpened()));
        view.performClick();
        view.performClick();
        assertEquals(Arrays.asList(true, false), seen);
        view.setOpened(true);
        // setOpened sets the state directly, without a click.
        assertTrue(view.isOpened());
    }

    @Test
    public void photoViewPassesFlingsOnlyWhenNotZoomed() {
        PhotoView photo = new PhotoView(activity);
        photo.setOnSingleFlingListener((e1, e2, vx, vy) -> seen.add(vy > 0));
        // A 100 × 50 image in a 200 × 200 view, shown at scale 1.
        photo.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        photo.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        fling(photo, t, 20, 180);
        // While unzoomed, the downward fling reaches the listener with a positive vy.
        assertEquals(Arrays.asList(true), seen);
        for (long at : new long[]{t + 1000, t + 1100}) { // double tap
            photo.onTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            photo.onTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // The double tap zooms the image to 2 ×.
        assertEquals(2f, photo.getScale(), 0.01f);
        fling(photo, t + 3000, 20, 180);
        // While zoomed, the fling is kept by the view and not passed on, so seen still holds one
        // entry.
        assertEquals(1, seen.size());
    }

    private static void fling(View v, long t, float fromY, float toY) {
        // Down, midpoint and up over 20 ms: from 20 to 180 is 160 px, which the test relies on
        // being fast enough for a fling.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void flowTagRowsStartBelowThePreviousRowsTallestTag() {
        FlowTagLayout tags = new FlowTagLayout(activity); // 60px tags in 100px: one a row, rows 5px apart
        for (int height : new int[]{40, 20, 60}) {
            tags.addView(new View(activity), new ViewGroup.LayoutParams(60, height));
        }
        tags.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 100, tags.getMeasuredHeight());
        // Row tops are 0 for the 40 px tag, 40 + 5 = 45 for the 20 px tag and 45 + 20 + 5 = 70 for
        // the third.
        assertEquals(70, tags.getChildAt(2).getTop());
        // The third row's top of 70 plus its 60 px tag gives 130.
        assertEquals(130, tags.getMeasuredHeight());
    }

    @Test
    public void hashidsRoundTrips() {
        // 15 is the minimum hash length.
        Hashids hashids = new Hashids("some salt", 15);
        String hash = hashids.encode(1L, 0x2345L);
        assertTrue(hash.length() >= 15);
        // Decoding gives back both numbers, in order.
        assertArrayEquals(new long[]{1L, 0x2345L}, hashids.decode(hash));
    }
}
