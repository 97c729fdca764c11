/*
 * Pages are built by an anonymous PagerAdapter through imageLoader from imageUrls, the same list
 * the turn runnable counts. Auto play is one turn runnable on a main-thread handler that re-posts
 * itself after each page change. startAutoPlay clears any queued copy before posting, and stop,
 * touch-down and detaching only remove it, so at most one turn is pending. The autoPlay flag
 * decides whether a lifted finger restarts it. Set the loader before setImages or update.
 */
package com.melsania.mofun.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.view.banner.listener.OnBannerListener;
import com.melsania.mofun.view.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of items, one page each, made and filled by the ImageLoaderInterface. With
 * more than one item it turns to the next page every delayTime ms (after the last comes the
 * first) while auto play runs and no finger is down. A tap on a page reports its item's position.
 * update(list) copies the new items into the list given to setImages (so that list always matches
 * the positions reported), shows the first page and starts auto play.
 */
public class Banner extends FrameLayout {

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Example: with three items and page 2 showing, (2 + 1) % 3 gives page 0. With one
            // item or none it does not re-post, so paging halts until startAutoPlay runs again.
            int count = imageUrls.size();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, delayTime);
            }
        }
    };
    private List imageUrls = new ArrayList();
    private int delayTime = 2000;
    private boolean autoPlay;
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(-1, -1));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // No pages are reported while the loader is null, so pages are only built once a
                // loader is set.
                return imageLoader == null ? 0 : imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), imageUrls.get(position), page);
                // The lambda keeps the position this page was built for, which is the value
                // reported on a tap.
                page.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // The pager drops and rebuilds every page on notifyDataSetChanged, so new items
                // and their click positions show.
                return POSITION_NONE;
            }
        });
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * Keeps the caller's list object itself; update later clears and refills this same list.
     */
    public Banner setImages(List imageUrls) {
        this.imageUrls = imageUrls;
        pager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public List getImageUrls() {
        return imageUrls;
    }

    public void update(List items) {
        // The copy comes first so that passing getImageUrls() back in keeps its items when clear
        // runs.
        List copy = new ArrayList(items);
        imageUrls.clear();
        imageUrls.addAll(copy);
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        startAutoPlay();
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing before posting keeps a single pending turn, so repeated calls do not speed up
        // paging.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, delayTime);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(turn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down pauses paging without clearing autoPlay. Up or cancel restarts it with a
        // full delayTime, but only if auto play was on.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(turn);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoPlay) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending turn is dropped here, but autoPlay stays set.
        handler.removeCallbacks(turn);
    }
}
