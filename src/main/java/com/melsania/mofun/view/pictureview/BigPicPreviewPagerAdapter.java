/*
 * Turns a list of CoverEntity images into full-screen PhotoView pages loaded with Glide, for use
 * inside a ViewPager. instantiateItem builds one page per position on demand, wires a downward
 * fling and a click to the optional PicListener.pulldown, and adds the page to the container;
 * destroyItem removes it again. The list can be swapped through setmImageUrls, and because
 * getItemPosition always answers POSITION_NONE, every page is rebuilt from the current list after
 * notifyDataSetChanged. The pulldown listener is read when an event happens, so setPicListener may
 * be called after pages already exist.
 */
package com.melsania.mofun.view.pictureview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melsania.mofun.entity.CoverEntity;
import com.melsania.mofun.view.photoview.PhotoView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class BigPicPreviewPagerAdapter extends PagerAdapter {

    private List<CoverEntity> mImageUrls;
    private Context context;
    private PicListener picListener;

    public BigPicPreviewPagerAdapter(Context context, List<CoverEntity> mImageUrls) {
        this.mImageUrls = mImageUrls;
        this.context = context;
    }

    @Override
    public int getCount() {

        return mImageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        PhotoView photoView = new PhotoView(context);
        // Returning false lets the fling keep propagating. Only a positive velocityY, which is
        // downward in screen coordinates, triggers pulldown.
        photoView.setOnSingleFlingListener((e1, e2, velocityX, velocityY) -> {
            if (velocityY > 0) {
                if (picListener != null) {
                    picListener.pulldown();
                }
            }
            return false;
        });

        photoView.setOnClickListener(v -> {
            if (picListener != null) {
                picListener.pulldown();
            }
        });
        String picUrl = mImageUrls.get(position).imgUrl;
        if (picUrl != null) {
            // Strings starting with "http" go to Glide as URLs, and anything else is treated as a
            // local file path. thumbnail(0.1f) shows a preview at 10% size first. A null imgUrl
            // leaves the page as an empty black view.
            if (picUrl.startsWith("http") || picUrl.startsWith("https")) {
                Glide.with(context)
                        .load(picUrl)
                        .thumbnail(0.1f)
                        .into(photoView);
            } else {
                Glide.with(context)
                        .load(new File(picUrl))
                        .thumbnail(0.1f)
                        .into(photoView);
            }
        }

        photoView.setBackgroundColor(Color.BLACK);
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public List<CoverEntity> getmImageUrls() {
        return mImageUrls;
    }

    public void setmImageUrls(List<CoverEntity> mImageUrls) {
        this.mImageUrls = mImageUrls;
    }

    public void setPicListener(PicListener picListener) {
        this.picListener = picListener;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marking every page stale makes the ViewPager destroy and recreate all pages on
        // notifyDataSetChanged, so a replaced list is fully redrawn.
        return POSITION_NONE;
    }

    public interface PicListener {
        void pulldown();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The page object returned by instantiateItem is the view itself, so identity comparison
        // is enough.
        return view == object;
    }
}
