/*
 * Builds the recommendation page: an auto-playing banner carousel, a grid of recommended items and
 * a paged list of diary entries, all inside a pull-to-refresh layout. The first time the fragment
 * becomes visible it starts a full refresh that ends in loadAllData. On later visits
 * checkDataIfNewRefresh fetches the three sources again and redraws only what isNewData reports as
 * changed. Diary paging runs on pageNum, which loadAllData resets and each successful page
 * advances. The hasBanner and hasObj flags, with pageNum and the diary list, decide whether a
 * failure or an empty result replaces the page with a full error or no-data view.
 */
package com.melsania.mofun.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.RecommendSignDiaryAdapter;
import com.melsania.mofun.adapter.RecommendTargetAdapter;
import com.melsania.mofun.entity.BaseListWraper;
import com.melsania.mofun.entity.BasePageWraper;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.home.BannerDTO;
import com.melsania.mofun.entity.home.RecommendObjectiveDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.banner.Banner;
import com.melsania.mofun.view.banner.listener.OnBannerListener;
import com.melsania.mofun.view.banner.loader.ImageLoaderInterface;
import com.melsania.mofun.view.cardviewShadow.MofunCardView;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * RecommendFragment
 *
 * @ClassName: RecommendFragment
 * @Description: 推荐页面的Fragment
 */

public class RecommendFragment extends LazyFragment implements OnBannerListener, NestedScrollView.OnScrollChangeListener {
    private SmartRefreshLayout   mRefreshLayout;
    private FrameLayout          diaryContainer;
    private RecyclerView         recommendDiary;
    private NestedScrollView     recommendNestedScrollview;
    private View                 rootView;
    private Banner               mBanner;
    /**
     * True until the first initData call that finds the refresh layout built; it selects a full
     * auto-refresh for the first visit and the lighter change check for every later one.
     */
    private boolean              isAutoRefresh   =  true;
    /**
     * Handed to the banner through setImages, and read by OnBannerClick to find the clicked item's
     * jump page.
     */
    private List<BannerDTO>      mBannerDtos     = new ArrayList<>();
    /**
     * Set when a banner request succeeds and cleared when one fails; while it is set,
     * showErrorView and showNoDataView leave the page as it is instead of replacing it.
     */
    private AtomicBoolean        hasBanner       = new AtomicBoolean();

    /**
     * Holds only recommendations of type 1; the grid adapter reads this same list, so it is
     * changed in place and followed by notifyDataSetChanged.
     */
    private List<RecommendObjectiveDTO> mRecommendList = new ArrayList<>();
    private RecommendTargetAdapter      mRecommendAdapter;
    private MofunCardView       recommendGridContainer;
    /**
     * Same role as hasBanner for the recommendation grid; only loadAllData sets or clears it.
     */
    private AtomicBoolean       hasObj  = new AtomicBoolean();

    /**
     * Milliseconds each banner image stays on screen before the carousel advances.
     */
    private static final int BANNER_DELAY_TIME = 5000;

    /**
     * Backing list shared with the diary adapter; it is cleared and refilled in place so the
     * adapter keeps seeing the same list.
     */
    private List<DiaryInfo>            diaryEntities;

    private RecommendSignDiaryAdapter mSignDiaryAdapter;
    private View errorView;
    private View nodataView;

    /**
     * Next diary page to request, counting from 1; after page 1 returns with hasNextPage it
     * becomes 2. A value above 1 also tells the error views that content is already on screen.
     */
    private int pageNum  = 1;
    private int pageSize = 10;

    public static RecommendFragment newInstance(Bundle args) {
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
        recommendNestedScrollview = rootView.findViewById(R.id.recommend_nested_scrollview);
        recommendNestedScrollview.setOnScrollChangeListener(this);
        //banner
        mBanner = rootView.findViewById(R.id.recommend_banner);
        mBanner.setDelayTime(BANNER_DELAY_TIME);
        mBanner.setOnBannerListener(this).setImageLoader(new ImageLoaderInterface() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                // Each item view comes from createImageView below, and each image entry is cast to
                // BannerDTO, so the list given to setImages or update must hold BannerDTO objects
                // or the cast throws.
                ImageView banner_custom = (ImageView) imageView.findViewById(R.id.banner_custom_imageview);
                BannerDTO bannerDTO = (BannerDTO) path;
                // Loads the picture center-cropped, showing the default banner image while it
                // loads and if loading fails.
                Glide.with(context).load(bannerDTO.mainPicUrl).asBitmap().centerCrop()
                        .error(R.mipmap.banner_default_img)
                        .placeholder(R.mipmap.banner_default_img)
                        .into(banner_custom);
            }

            @Override
            public View createImageView(Context context) {
                View view = LayoutInflater.from(context).inflate(R.layout.banner_cardeffect_imageview, null);
                return view;
            }
        }).setImages(mBannerDtos);

        //Top Recommendations grid
        recommendGridContainer = rootView.findViewById(R.id.recommend_grid_container);
        GridView gridView = rootView.findViewById(R.id.recommend_grid);
        mRecommendAdapter = new RecommendTargetAdapter(this.getContext(), mRecommendList);
        gridView.setAdapter(mRecommendAdapter);
//        diary 的笔记列表
        diaryContainer = rootView.findViewById(R.id.recommend_diary_container);
        recommendDiary = rootView.findViewById(R.id.recommend_diary_recycleview);
        LinearLayoutManager mLinearLayout = new LinearLayoutManager(getContext());
        mLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        // Nested scrolling is off so the outer NestedScrollView scrolls the diary list together
        // with the banner and grid; load-more comes from the refresh layout's listener below.
        recommendDiary.setNestedScrollingEnabled(false);
        recommendDiary.setLayoutManager(mLinearLayout);
        diaryEntities = new ArrayList<>();
        mSignDiaryAdapter = new RecommendSignDiaryAdapter(diaryEntities);
        recommendDiary.setAdapter(mSignDiaryAdapter);

        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-down reloads all three sections from page 1; pull-up requests the next diary page
        // at the current pageNum.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadAllData();
        });

        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreDiary();
        });
        return rootView;
    }

    /**
     * Runs on every visibility gain but does nothing until onCreateView has set the refresh
     * layout, so isAutoRefresh stays true until a visit finds the view built.
     */
    private void initData() {
        if (mRefreshLayout != null) {
            if (isAutoRefresh) {
                // Starts a refresh on the layout; the refresh listener set in onCreateView is what
                // calls loadAllData.
                mRefreshLayout.autoRefresh();
            }else {
                checkDataIfNewRefresh();
            }
            isAutoRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Fetches banners, recommendations and diary page 1 again without clearing anything first, and
     * touches a section only when isNewData says the fetched list differs from what is shown.
     * Failures are ignored here, so an unreachable server leaves the page as it was.
     */
    private void checkDataIfNewRefresh() {

        MofunNet.getInstance().listBanners(new MofunAbsCallback<BaseListWraper<BannerDTO>>() {
            @Override
            public void onSuccess(BaseListWraper<BannerDTO> data) {
                hasBanner.set(true);
                List<BannerDTO> banners = data.result;
                if (isNewData(mBanner.getImageUrls(),banners)) {
                    if (banners != null && banners.size() > 0) {
                        mBanner.setVisibility(View.VISIBLE);
                        mBanner.update(banners);
                    } else {
                        mBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void Failure(ApiResponse error) {
            }

            @Override
            public void NetError() {

            }
        });

        MofunNet.getInstance().listRecommends(1, new MofunAbsCallback<BaseListWraper<RecommendObjectiveDTO>>() {
            @Override
            public void onSuccess(BaseListWraper<RecommendObjectiveDTO> data) {
                List<RecommendObjectiveDTO> recommends = data.result;
                if (isNewData(mRecommendList,recommends)) {
                    if (recommends != null && recommends.size() > 0) {
                        recommendGridContainer.setVisibility(View.VISIBLE);
                        mRecommendList.clear();
                        for (int i=0; i < recommends.size(); i++) {
                            RecommendObjectiveDTO recommendObjective = recommends.get(i);
                            // Only items of type 1 go into the grid: with results of types 1, 2, 1
                            // the grid shows two items, and with no type-1 items it stays visible
                            // but empty.
                            if (recommendObjective.type == 1) {
                                mRecommendList.add(recommendObjective);
                            }
                        }
                        mRecommendAdapter.notifyDataSetChanged();
                    } else {
                        recommendGridContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void Failure(ApiResponse error) {
            }

            @Override
            public void NetError() {

            }
        });

        // Always asks for page 1; when a change is seen, every loaded page is dropped and paging
        // restarts from there.
        MofunNet.getInstance().homePageHotList(1,pageSize,new MofunAbsCallback<BasePageWraper<DiaryInfo>>() {
            @Override
            public void onSuccess(BasePageWraper<DiaryInfo> data) {
                List<DiaryInfo> stTopicVOS = data.rows;
                if (isNewData(diaryEntities,stTopicVOS)) {
                    hideAllErrView();
                    // Resetting pageNum before the hasNextPage check makes the next load-more
                    // request page 2.
                    pageNum = 1;
                    diaryEntities.clear();
                    mSignDiaryAdapter.notifyDataSetChanged();
                    if (stTopicVOS != null && stTopicVOS.size() > 0) {
                        diaryEntities.addAll(stTopicVOS);
                        mSignDiaryAdapter.notifyDataSetChanged();
                        if (!data.hasNextPage) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else  {
                            mRefreshLayout.setNoMoreData(false);
                            pageNum++;
                        }
                        // Scrolls both the list and the outer scroll view back to the top so the
                        // replaced content is seen from its start.
                        recommendDiary.scrollToPosition(0);
                        recommendNestedScrollview.smoothScrollTo(0,0);
                    } else {
                        showNoDataView();
                    }
                }
            }

            @Override
            public void Failure(ApiResponse error) {
            }

            @Override
            public void NetError() {
            }
        });
    }
    /**
     * Full reload: resets paging, clears the diary list and any placeholder view, then sends the
     * banner, recommendation and diary requests, which complete independently. Whichever banner or
     * recommendation success arrives closes the header, and finishRefresh is called only on
     * recommendation success.
     */
    private void loadAllData() {
        pageNum = 1;
        hideAllErrView();
        diaryEntities.clear();
        mSignDiaryAdapter.notifyDataSetChanged();
        MofunNet.getInstance().listBanners(new MofunAbsCallback<BaseListWraper<BannerDTO>>() {
            @Override
            public void onSuccess(BaseListWraper<BannerDTO> data) {
                mRefreshLayout.closeHeaderOrFooter();
                hasBanner.set(true);
                List<BannerDTO> banners = data.result;
                if (banners != null && banners.size() > 0) {
                    mBanner.setVisibility(View.VISIBLE);
                    mBanner.update(banners);
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void Failure(ApiResponse error) {
                // A failed banner request hides the carousel and clears hasBanner, so
                // showErrorView takes over the page only if nothing else has loaded.
                mBanner.setVisibility(View.GONE);
                hasBanner.set(false);
                showErrorView();
            }

            @Override
            public void NetError() {
                mBanner.setVisibility(View.GONE);
                hasBanner.set(false);
                showErrorView();

            }
        });

        MofunNet.getInstance().listRecommends(1, new MofunAbsCallback<BaseListWraper<RecommendObjectiveDTO>>() {
            @Override
            public void onSuccess(BaseListWraper<RecommendObjectiveDTO> data) {
                hasObj.set(true);
                if (data.result != null && data.result.size() > 0) {
                    recommendGridContainer.setVisibility(View.VISIBLE);
                    mRecommendList.clear();
                    for (RecommendObjectiveDTO recommendObjective : data.result) {
                        if (recommendObjective.type == 1) {
                            mRecommendList.add(recommendObjective);
                        }
                    }
                    mRecommendAdapter.notifyDataSetChanged();
                } else {
                    recommendGridContainer.setVisibility(View.GONE);
                }
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void Failure(ApiResponse error) {
                // Same handling as the banner failure: hide the grid and drop hasObj before asking
                // for the error view.
                recommendGridContainer.setVisibility(View.GONE);
                hasObj.set(false);
                showErrorView();
            }

            @Override
            public void NetError() {
                recommendGridContainer.setVisibility(View.GONE);
                hasObj.set(false);
                showErrorView();
            }
        });
        // Runs with pageNum already reset to 1, so this fetches the first diary page.
        loadMoreDiary();
    }

    /**
     * Requests diary page pageNum. On success the rows are appended, and page 1 clears the list
     * first so a reload keeps no stale entries. An empty page 1 shows the no-data view only if
     * neither the banner nor the grid is on screen. hasNextPage then either advances pageNum or
     * marks the footer as having no more data.
     */
    public void loadMoreDiary() {
        MofunNet.getInstance().homePageHotList(pageNum,pageSize,new MofunAbsCallback<BasePageWraper<DiaryInfo>>() {
            @Override
            public void onSuccess(BasePageWraper<DiaryInfo> data) {
                mRefreshLayout.closeHeaderOrFooter();
                hideAllErrView();
                List<DiaryInfo> stTopicVOS = data.rows;
                if (stTopicVOS != null  && stTopicVOS.size() > 0) {
                    if (pageNum == 1) {
                        diaryEntities.clear();
                    }
                    diaryEntities.addAll(stTopicVOS);
                    mSignDiaryAdapter.notifyDataSetChanged();
                } else {
                    if (pageNum == 1) {
                        // isShown reflects current visibility, so the outcome depends on whether
                        // the banner and grid requests have already answered.
                        if (!mBanner.isShown() && !recommendGridContainer.isShown()) {
                            showNoDataView();
                        }
                    }
                }
                // Also runs for empty pages, so an empty last page still stops further load-more.
                if (!data.hasNextPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else  {
                    mRefreshLayout.setNoMoreData(false);
                    pageNum++;
                }
            }

            @Override
            public void Failure(ApiResponse error) {
                // pageNum is left unchanged on failure, so the next attempt requests the same page
                // again.
                showErrorView();
            }

            @Override
            public void NetError() {
                showErrorView();
            }
        });
    }

    /**
     * Always stops the header and footer animations and marks load-more as finished. Only when no
     * banner, grid, later page or diary entry has loaded does it disable both pull gestures and
     * place one error view in the diary container, whose retry runs loadAllData. With refresh
     * disabled, that retry is the way back: loadAllData's hideAllErrView removes the view and
     * turns the gestures back on.
     */
    private void showErrorView() {
        if (mRefreshLayout != null) {
            mRefreshLayout.closeHeaderOrFooter();
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }

        if (hasObj.get() ||hasBanner.get()|| pageNum > 1 || (diaryEntities != null && diaryEntities.size() > 0)) {
            return;
        };
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        // Created once; repeated failures from the parallel requests reuse the view already added.
        if (errorView == null) {
            errorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.LOAD_ERROR, v -> {
                loadAllData();
            });
            diaryContainer.addView(errorView);
        }
    }

    /**
     * Removes both placeholder views and nulls them so the show methods build fresh ones next
     * time, then turns pull-to-refresh and load-more back on.
     */
    private void hideAllErrView() {
        if (errorView != null) {
            diaryContainer.removeView(errorView);
            errorView = null;
        }
        if (nodataView != null) {
            diaryContainer.removeView(nodataView);
            nodataView = null;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
        }
    }

    /**
     * Same gate as showErrorView, but adds a no-data view that has no retry action.
     */
    private void showNoDataView() {
        if (mRefreshLayout != null) {
            mRefreshLayout.closeHeaderOrFooter();
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }

        if (hasObj.get()||hasBanner.get() || pageNum > 1 || (diaryEntities != null && diaryEntities.size() > 0)) {
            return;
        };
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }

        if (nodataView == null) {
            nodataView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
            diaryContainer.addView(nodataView);
        }
    }

    @Override
    protected String getPageName() {
        return "index_recommend";
    }

    @Override
    protected boolean isFirstFragment() {
        return true;
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Stops the carousel while the fragment is hidden; the null check covers calls made before
        // onCreateView.
        if (mBanner != null)
        mBanner.stopAutoPlay();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        initData();

        // Resumes the carousel only if the banner is currently shown, in step with onScrollChange.
        if (mBanner != null && mBanner.isShown())
        mBanner.startAutoPlay();
    }

    @Override
    public void OnBannerClick(int position) {
        // position indexes mBannerDtos, the list given to setImages at creation.
        String jumpPage = mBannerDtos.get(position).jumpPage;
        Router.openURL(getContext(), jumpPage);

        // Logs an analytics control event with the clicked position and the URL that was opened.
        Map<String, String> map = new HashMap<>();
        map.put("index", position + "");
        map.put("url", jumpPage);
        ThaAnalytics.onControlEvent("index_recommend", "banner", map);
    }

    @Override
    public void onScrollChange(NestedScrollView mNestedScrollView, int scrollX, int scrollY, int oldScrollx, int oldScrolly) {
        Rect bannerR = new Rect();
        mBanner.getHitRect(bannerR);
        // getLocalVisibleRect returns true while any part of the banner is visible, so the
        // carousel plays only while it can be seen and pauses once it is scrolled fully off.
        boolean showBanner = mBanner.getLocalVisibleRect(bannerR);

        if (showBanner) {
            mBanner.startAutoPlay();
        }else{
            mBanner.stopAutoPlay();
        }
    }
}
