/*
 * Builds an image pager on a plain ViewPager, with a "(current/total)" counter pill at the top
 * centre and a trash icon at the top right drawn above the pages. The layout registers itself on
 * its pager, so each page change refreshes the counter. setAdapter and setData both refresh the
 * label after changing the pager contents; setData expects the adapter to be a
 * BigPicPreviewPagerAdapter. The trash icon does nothing on its own: the caller attaches a click
 * handler and can use getCurrentItem to find the page it concerns.
 */
package com.melsania.mofun.view.pictureview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.CoverEntity;
import com.melsania.thanos.utils.UIUitls;

import java.util.List;

public class PictureLayoutWithTrash extends FrameLayout implements ViewPager.OnPageChangeListener {

    private TextView mTextView;
    private ViewPager view_cover_picture_vp;
    private ImageView mImageView;

    public PictureLayoutWithTrash(Context context) {
        this(context, null);
    }

    public PictureLayoutWithTrash(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureLayoutWithTrash(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view_cover_picture_vp = new ViewPager(getContext());
        view_cover_picture_vp.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Registering here is what lets onPageSelected update the counter.
        view_cover_picture_vp.addOnPageChangeListener(this);
        addView(view_cover_picture_vp);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        // The single-argument setTextSize is in sp. The padding below is in raw pixels, unlike the
        // dp-based margins.
        mTextView.setTextSize(12);
        mTextView.setBackgroundResource(R.drawable.splash_jump_ll_bg);
        mTextView.setPadding(12, 3, 12, 3);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;//中上
        // The 37dp top margin matches the trash icon's top margin, so the pill and the icon line
        // up.
        params.setMargins(0, UIUitls.dp2px(getContext(), 37), 0, 0);
        mTextView.setLayoutParams(params);
        addView(mTextView);

        mImageView = new ImageView(context);
        mImageView.setImageResource(R.mipmap.ic_common_trash);
        // The trash icon is 20dp square.
        LayoutParams params1 = new LayoutParams(UIUitls.dp2px(getContext(), 20), UIUitls.dp2px(getContext(), 20));
        params1.gravity = Gravity.RIGHT | Gravity.TOP;
        params1.setMargins(0, UIUitls.dp2px(getContext(), 37), UIUitls.dp2px(getContext(), 18), 0);//右边距是18dp 上边距是37dp
        mImageView.setLayoutParams(params1);
        addView(mImageView);
    }


    public void setAdapter(PagerAdapter adapter) {
        view_cover_picture_vp.setAdapter(adapter);
        // The parentheses force the int addition before concatenation, so page 0 of 3 gives
        // "(1/3)". An adapter must be passed, because getAdapter is dereferenced.
        mTextView.setText("(" + (view_cover_picture_vp.getCurrentItem() + 1) + "/" + view_cover_picture_vp.getAdapter().getCount() + ")");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only dimensions declared WRAP_CONTENT are replaced by 400 pixels; other dimensions keep
        // super's measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthInSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightInSpec = MeasureSpec.getSize(heightMeasureSpec);

        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(400, 400);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(400, heightInSpec);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthInSpec, 400);
        }
    }

    /**
     * Requires a BigPicPreviewPagerAdapter. Its POSITION_NONE answer makes notifyDataSetChanged
     * rebuild every page, and the counter is then re-read with the new count.
     */
    public void setData(List<CoverEntity> list) {
        ((BigPicPreviewPagerAdapter) view_cover_picture_vp.getAdapter()).setmImageUrls(list);
        view_cover_picture_vp.getAdapter().notifyDataSetChanged();
        mTextView.setText("(" + (view_cover_picture_vp.getCurrentItem() + 1) + "/" + view_cover_picture_vp.getAdapter().getCount() + ")");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based and is shifted by one for display.
        mTextView.setText("(" + (position + 1) + "/" + view_cover_picture_vp.getAdapter().getCount() + ")");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCurrentItem(int pos) {
        view_cover_picture_vp.setCurrentItem(pos);
    }

    /**
     * Returns a zero-based index, for example so a trash handler can find the entry to remove.
     */
    public int getCurrentItem() {
        return view_cover_picture_vp.getCurrentItem();
    }

    /**
     * Replaces any click handler set earlier on the trash icon.
     */
    public void setOnTrashImgListener(OnClickListener listener) {
        mImageView.setOnClickListener(listener);
    }

}
