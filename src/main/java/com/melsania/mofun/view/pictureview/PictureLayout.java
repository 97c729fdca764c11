/*
 * Builds a full-screen image pager over a PictureViewPager in one of two layouts, fixed at
 * construction. Counter mode shows a "current/total" label at the top centre. Select mode shows a
 * back button and a selection toggle instead. The layout listens to its own pager, so
 * onPageSelected keeps the counter current. Call setSelectListener and setBackBtnListener before
 * setAdapter: setAdapter reads them once and hides the matching control when a listener is null.
 * Select mode expects a BigPicPreviewPagerAdapter in setAdapter, while setData expects the pager
 * to hold a PicturePagerAdapter.
 */
package com.melsania.mofun.view.pictureview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.CoverEntity;
import com.melsania.thanos.utils.UIUitls;

import java.util.List;

/**
 * 封面预览控件
 * 默认的
 */
public class PictureLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private TextView mTextView;
    /**
     * Added first, so the controls added afterwards draw on top of the pages.
     */
    private PictureViewPager view_cover_picture_vp;
    private ImageView mSelectImg;
    private ImageButton mBackBtn;
    /**
     * Zero-based index of the page shown in select mode, updated only by the page listener
     * installed in setAdapter. The toggle reads and writes the isSelected flag of the entry at
     * this index.
     */
    private int currentPosition = 0;

    private SelectListener selectListener;
    private BackBtnClickListener backBtnClickListener;
    /**
     * Decides which child views exist. In select mode mTextView stays null; in counter mode
     * mSelectImg and mBackBtn stay null.
     */
    private boolean isHaveSelect = false;//是否是多选的图片查看器（默认无选择按钮）


    public PictureLayout(Context context) {
        this(context, false);
    }

    public PictureLayout(Context context, boolean isHaveSellect) {
        this(context, null, isHaveSellect);
    }

    public PictureLayout(Context context, @Nullable AttributeSet attrs, boolean isHaveSellect) {
        this(context, attrs, 0, isHaveSellect);
    }

    public PictureLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean isHaveSellect) {
        super(context, attrs, defStyleAttr);
        this.isHaveSelect = isHaveSellect;
        view_cover_picture_vp = new PictureViewPager(getContext());
        // The pager fills the width and wraps its height; onMeasure below decides the layout's own
        // size.
        view_cover_picture_vp.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view_cover_picture_vp.addOnPageChangeListener(this);
        addView(view_cover_picture_vp);
        if (!isHaveSellect) {
            mTextView = new TextView(context);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // A top padding of 11dp pushes the counter text down from the top edge.
            mTextView.setPadding(0, UIUitls.dp2px(context, 11), 0, 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;//中上
            mTextView.setLayoutParams(params);
            addView(mTextView);
        } else {//添加返回键 和 选择按钮
            // The back button is 18x26dp, placed 15dp from the left and 9dp from the top.
            mBackBtn = new ImageButton(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIUitls.dp2px(context, 18), UIUitls.dp2px(context, 26));
            mBackBtn.setImageResource(R.mipmap.ic_back_white);
            // Passing 0 removes the default button background, so only the icon is drawn.
            mBackBtn.setBackgroundResource(0);
            params.leftMargin = UIUitls.dp2px(context, 15);
            params.topMargin = UIUitls.dp2px(context, 9);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            addView(mBackBtn, params);

            mSelectImg = new ImageView(context);
            // The selection toggle is 23.5dp square, placed 20dp from the right and 10.5dp from
            // the top.
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(UIUitls.dp2px(context, 23.5f), UIUitls.dp2px(context, 23.5f));
            mSelectImg.setBackgroundResource(R.drawable.photo_choose_selector);
            params1.rightMargin = UIUitls.dp2px(context, 20);
            params1.topMargin = UIUitls.dp2px(context, 10.5f);
            params1.gravity = Gravity.RIGHT | Gravity.TOP;
            addView(mSelectImg, params1);
        }
    }


    public void setAdapter(PagerAdapter adapter) {
        if (isHaveSelect) {
            view_cover_picture_vp.setAdapter(adapter);
            if (mSelectImg != null) {
                // The list is captured once here, so a later list swap on the adapter is not seen
                // by the listeners below.
                List<CoverEntity> mImageUrls = ((BigPicPreviewPagerAdapter) adapter).getmImageUrls();
                // This listener is held apart from the one added in the constructor, so both
                // receive page events.
                view_cover_picture_vp.setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPosition = position;
                        // Shows the stored selection flag of the entry that just came on screen.
                        mSelectImg.setSelected(mImageUrls.get(currentPosition).isSelected);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                if (selectListener != null) {
                    // Syncs the toggle with the entry at currentPosition before any page change
                    // happens.
                    mSelectImg.setSelected(mImageUrls.get(currentPosition).isSelected);
                    mSelectImg.setOnClickListener(view -> {
                        // The toggle flips first, then the new state is written back into the
                        // caller's CoverEntity, and only then is the listener told the position
                        // and new state.
                        mSelectImg.setSelected(!mSelectImg.isSelected());
                        mImageUrls.get(currentPosition).isSelected = mSelectImg.isSelected();
                        selectListener.onSelectClick(currentPosition, mSelectImg.isSelected());
                    });
                } else {
                    // Without a select listener the toggle is hidden, not merely inert.
                    mSelectImg.setVisibility(GONE);
                }
            }
            if (mBackBtn != null) {
                if (backBtnClickListener != null) {
                    mBackBtn.setOnClickListener((view) -> {
                        backBtnClickListener.onbackbtnclick();
                    });
                } else {
                    mBackBtn.setVisibility(GONE);
                }
            }
        } else {
            view_cover_picture_vp.setAdapter(adapter);
            // The int addition runs before the string concatenation, so page 0 of 5 gives "1/5".
            mTextView.setText(view_cover_picture_vp.getCurrentItem() + 1 + "/" + view_cover_picture_vp.getAdapter().getCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthInSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightInSpec = MeasureSpec.getSize(heightMeasureSpec);

        // super has already measured the children. Only dimensions declared WRAP_CONTENT are
        // replaced by 400 pixels; for example, a 1080-wide MATCH_PARENT layout with WRAP_CONTENT
        // height measures 1080x400. If neither dimension is WRAP_CONTENT, super's result stands.
        // getLayoutParams must be non-null here.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(400, 400);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(400, heightInSpec);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthInSpec, 400);
        }
    }

    public void setData(List<CoverEntity> list) {
        // Requires that an adapter was already set and that it is a PicturePagerAdapter. The list
        // is replaced before notifyDataSetChanged so the pager sees the new count.
        PicturePagerAdapter adapter = ((PicturePagerAdapter) view_cover_picture_vp.getAdapter());
        adapter.setmImageUrls(list);
        adapter.notifyDataSetChanged();
        if (!isHaveSelect) {
            // Refreshes the counter, because the page count may have changed even when the current
            // page did not.
            mTextView.setText(view_cover_picture_vp.getCurrentItem() + 1 + "/" + view_cover_picture_vp.getAdapter().getCount());
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (!isHaveSelect) {
            // position is zero-based, so the first page shows as 1.
            mTextView.setText(position + 1 + "/" + view_cover_picture_vp.getAdapter().getCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCurrentItem(int pos) {
        // In counter mode, a resulting page change refreshes the label through onPageSelected.
        view_cover_picture_vp.setCurrentItem(pos);
    }

    /**
     * Must be set before setAdapter; later calls do not attach a click handler or unhide the
     * toggle.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void onSelectClick(int position, boolean isSelected);
    }

    /**
     * 吧返回键暴露出去
     *
     * @param backBtnClickListener
     */
    public void setBackBtnListener(BackBtnClickListener backBtnClickListener) {
        // Must be set before setAdapter, which otherwise hides the back button.
        this.backBtnClickListener = backBtnClickListener;
    }

    public interface BackBtnClickListener {
        void onbackbtnclick();
    }
}
