/*
 * Shows onboarding pages in a ViewPager with a row of indicator dots and a skip label, reporting
 * skip or enter-app through GuideViewClickListener. Pages come either from drawable ids, turned
 * into ImageViews, or from views supplied by the caller. The constructor builds them in a fixed
 * order: the last page is wrapped with a FinishView, one dot is made per page, and only then is
 * the adapter attached. On each page change the selected dot is widened, and on the last page the
 * skip label and dots are hidden.
 */
package com.melsania.thanos.core.services.splash;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melsania.thanos.core.R;
import com.melsania.thanos.utils.UIUitls;

import java.util.ArrayList;

public class GuideView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private View mRootView;

    private GuideViewClickListener mListener;

    public void setGuideViewClickListener(GuideViewClickListener l) {
        mListener = l;
    }

    /**
     * the other way for GuideView ，using drawable resources.
     */
    private int[] mPics;

    public GuideView(Context context, int[] pics) {
        this(context, null, pics, null);
    }

    /**
     * The way to show GuideView.
     */
    public GuideView(Context context, ArrayList<View> views) {
        // The caller's list is used directly, so its last entry is replaced by the wrapped finish
        // page.
        this(context, null, null, views);
    }

    private Context context;

    /**
     * Either pics or views needs to be non-null, because initDots reads the size of mViews.
     */
    public GuideView(Context context, AttributeSet attrs, int[] pics, ArrayList<View> views) {
        super(context, attrs);
        this.context = context;
        mViews = views;
        mPics = pics;
        mRootView = inflate(context, R.layout.tha_view_guide, this);
        initView();
        initListener();
        // Drawable ids take precedence: initImages replaces any views list with a new one.
        if (mPics != null) {
            initImages();
        }
        // The finish page is added before the dots and the adapter are built, so both use the
        // final page list.
        addFinishBtn();
        initDots();
        initViewPager();
    }

    private ViewPager mPicViewPager;
    private GuidePagerAdapter mGuideAdapter;
    private LinearLayout mDotLayout;
    private TextView mSkipTv;

    private ArrayList<View> mViews;
    private ImageView[] mDotViews;

    private void initView() {
        mPicViewPager = (ViewPager) findViewById(R.id.vp_pic);
        mDotLayout = (LinearLayout) findViewById(R.id.ll_dot);
        mSkipTv = (TextView) findViewById(R.id.tv_skip);
    }

    private void initListener() {
        mSkipTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSkipClick();
            }
        });
    }

    private void initImages() {
        ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
        mViews = new ArrayList<View>();
        for (int i = 0; i < mPics.length; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setBackgroundColor(Color.WHITE);
            iv.setLayoutParams(mParams);
            iv.setImageResource(mPics[i]);
            // Images are scaled to fit inside the page on a white background without cropping.
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mViews.add(iv);
        }
    }

    private void addFinishBtn() {
        // An empty page list is left unchanged, giving no dots and no pages.
        if (mViews == null || mViews.isEmpty())
            return;

        // The last page is taken out and re-added inside a wrapper, so the page count stays the
        // same.
        View view = mViews.get(mViews.size() - 1);
        mViews.remove(view);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(view);
        FinishView fv = new FinishView(getContext());
        fv.setFinishViewClickListener(new FinishView.FinishViewClickListener() {
            @Override
            public void onClick() {
                if (mListener != null) {
                    mListener.onEnterAppClick();
                }
            }
        });
        // The finish view spans the full width and sits on top of the page, aligned to the bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fv.setLayoutParams(lp);
        layout.addView(fv);
        mViews.add(layout);
    }

    private void initDots() {
        // One dot per page; the first starts selected and 12 dp wide, while the others are 5 dp.
        mDotViews = new ImageView[mViews.size()];

        for (int i = 0; i < mViews.size(); i++) {
            ImageView dv = new ImageView(getContext());
            dv.setImageResource(R.drawable.tha_dot_selector);
            if (i == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUitls.dp2px(context, 12), UIUitls.dp2px(context, 5));
                params.setMargins(UIUitls.dp2px(context, 2), 0, UIUitls.dp2px(context, 2), 0);
                dv.setLayoutParams(params);
                dv.setSelected(true);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUitls.dp2px(context, 5), UIUitls.dp2px(context, 5));
                params.setMargins(UIUitls.dp2px(context, 2), 0, UIUitls.dp2px(context, 2), 0);
                dv.setLayoutParams(params);
                dv.setSelected(false);
            }
            mDotViews[i] = dv;
            mDotLayout.addView(dv);
        }
    }

    private void initViewPager() {
        mGuideAdapter = new GuidePagerAdapter(mViews);
        mPicViewPager.setAdapter(mGuideAdapter);
        mPicViewPager.addOnPageChangeListener(this);
        // Disables the overscroll glow at the first and last pages.
        mPicViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
    }

    @Override
    public void onPageSelected(int position) {
        // Widens the dot at position to 12 dp and shrinks the rest to 5 dp. For example, with
        // three pages, selecting position 2 hides the skip label and the dot row, leaving only the
        // finish button to continue.
        for (int i = 0; i < mDotViews.length; i++) {
            if (position == i) {
                LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) mDotViews[i].getLayoutParams();
                Params.width = UIUitls.dp2px(context, 12);
                mDotViews[i].setLayoutParams(Params);
                mDotViews[i].setSelected(true);
            } else {
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mDotViews[i].getLayoutParams();
                lParams.width = UIUitls.dp2px(context, 5);
                mDotViews[i].setLayoutParams(lParams);
                mDotViews[i].setSelected(false);
            }

            if (position == mDotViews.length - 1) {
                mSkipTv.setVisibility(GONE);
                mDotLayout.setVisibility(GONE);
            } else {
                mSkipTv.setVisibility(View.VISIBLE);
                mDotLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Required by the page-change interface; scrolling itself needs no handling here.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    /**
     * Skip comes from the skip label, and enter-app from the finish button on the last page.
     */
    public interface GuideViewClickListener {
        void onSkipClick();

        void onEnterAppClick();
    }
}
