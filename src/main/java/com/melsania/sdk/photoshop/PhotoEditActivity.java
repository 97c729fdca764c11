/*
 * Builds the multi-photo editor. onCreate copies the incoming photos into mPhotos, creates one
 * PhotoEditFragment per photo at the same index, and pages them. Tool taps go to the fragment on
 * the current page, and setTabVisible and updateData are the public calls through which it can
 * hide the bars or replace a photo. mPhotos, mFragments and the pager positions share indices
 * throughout, and onClick relies on that to reach the shown fragment and to build the result.
 */
package com.melsania.sdk.photoshop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.sdk.photoshop.fragment.PhotoEditFragment;
import com.melsania.sdk.photoshop.view.EnhanceViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor screen: one PhotoEditFragment a photo of the "photoList" extra, paged. The bottom
 * bar opens a tool on the shown photo (bars hidden and paging stopped until the tool is left);
 * done returns the photos as "choosePhotoList", the first one's file as the data; back cancels.
 */
public class PhotoEditActivity extends AppCompatActivity implements View.OnClickListener {
    private EnhanceViewPager mViewPager;
    private TextView mIndexTv;
    private View mTitleBar;
    private View mTabBar;
    private ArrayList<PhotoInfo> mPhotos;
    /**
     * Index i is page i and mPhotos index i.
     */
    private final List<PhotoEditFragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        // The extra must be a serialized List of PhotoInfo; any other type fails this cast.
        List<PhotoInfo> photos = (List<PhotoInfo>) getIntent().getSerializableExtra("photoList");
        // Copied into an ArrayList so updateData can replace entries and the list can go back as a
        // Serializable extra. A missing extra gives no pages.
        mPhotos = photos == null ? new ArrayList<PhotoInfo>() : new ArrayList<>(photos);
        for (int i = 0; i < mPhotos.size(); i++) {
            // The index passed here is the same position updateData takes.
            mFragments.add(PhotoEditFragment.newInstance(i, mPhotos.get(i)));
        }
        mTitleBar = findViewById(R.id.ll_title_bar);
        mTabBar = findViewById(R.id.ll_tab);
        mIndexTv = (TextView) findViewById(R.id.tv_index);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        findViewById(R.id.tab_filter).setOnClickListener(this);
        findViewById(R.id.tab_paint).setOnClickListener(this);
        findViewById(R.id.tab_mosaic).setOnClickListener(this);
        findViewById(R.id.tab_crop).setOnClickListener(this);
        mViewPager = (EnhanceViewPager) findViewById(R.id.vp_photo);
        // Only the fragment on screen reaches RESUMED; its neighbours stay STARTED.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore, the FragmentManager returns the fragment it already holds
                // instead of the one getItem made. Storing it keeps mFragments pointing at the
                // fragments actually shown, so tool taps reach a live one.
                PhotoEditFragment fragment = (PhotoEditFragment) super.instantiateItem(container, position);
                mFragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // onPageSelected does not fire for the first page, so the counter is set by hand. With 3
        // photos it gets the arguments 1 and 3.
        showIndex(0);
    }

    private void showIndex(int position) {
        // Pages count from 0, so one is added. The resource formats the two numbers.
        mIndexTv.setText(getString(R.string.photo_edit_index, position + 1, mPhotos.size()));
    }

    /** While a tool is open the bars are hidden and the pages do not swipe. */
    public void setTabVisible(boolean visible) {
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        mViewPager.setScanScroll(visible);
    }

    public void updateData(int position, PhotoInfo info) {
        // position must be within mPhotos; the list size never changes.
        mPhotos.set(position, info);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_finish) {
            Intent result = new Intent();
            // mPhotos is an ArrayList, so it goes in as a Serializable extra.
            result.putExtra("choosePhotoList", mPhotos);
            // With no photos, the result carries no data Uri.
            if (mPhotos.size() > 0) {
                result.setData(Uri.fromFile(new File(mPhotos.get(0).getPath())));
            }
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (mFragments.size() > 0) {
            PhotoEditFragment fragment = mFragments.get(mViewPager.getCurrentItem());
            if (id == R.id.tab_filter) {
                fragment.showMenu(PhotoEditFragment.MenuType.FILTER);
            } else if (id == R.id.tab_paint) {
                fragment.showMenu(PhotoEditFragment.MenuType.PAINT);
            } else if (id == R.id.tab_mosaic) {
                fragment.showMenu(PhotoEditFragment.MenuType.MOSAIC);
            } else if (id == R.id.tab_crop) {
                fragment.showMenu(PhotoEditFragment.MenuType.CROP);
            }
        }
    }
}
