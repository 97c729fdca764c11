/*
 * A RecyclerView adapter for diary entries that shows either the diary rows or, when the list is
 * null or empty, one placeholder row. getItemCount and getItemViewType both test the same
 * emptiness condition, so the lone placeholder row gets the empty-data layout. onBindViewHolder
 * sends that row to the empty-view setup, which reads the load state and container height from the
 * presenter, and hands data rows to the base-class binding. convert fills each diary row, and
 * setListener wires its taps to the profile page, the diary detail page and a full-size image
 * preview. updateDiary swaps in a changed entry that has a matching diary id.
 */
package com.melsania.mofun.adapter.goal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.DiaryDetailActivity;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.BaseRecyclerViewAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.container.birdge.imagepreview.PreviewShowHelper;
import com.melsania.mofun.container.birdge.imagepreview.data.PreviewInfo;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.mvp.presenter.DiaryPresenter;
import com.melsania.mofun.utils.FormatUtil;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.emptyview.EmptyView;
import com.melsania.mofun.view.expandabletextview.ExpandableTextView;
import com.melsania.mofun.view.expandabletextview.app.StatusType;
import com.melsania.mofun.view.ninegrid.ImageInfo;
import com.melsania.mofun.view.ninegrid.NineGridView;
import com.melsania.mofun.view.ninegrid.preview.NineGridViewClickAdapter;
import com.melsania.sdk.im.util.TimeUtils;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日记的adapter
 */
public class DiaryAdapter extends BaseRecyclerViewAdapter<DiaryInfo> {

    private static final String TAG = "DiaryAdapter";


    /**
     * The layout resource ids double as the two view types, so they can never collide with each
     * other.
     */
    private static final int EMPTY_DATA = R.layout.item_empty_data;

    private Context mContext;
    /**
     * The same list object handed to the base constructor; the emptiness checks and updateDiary's
     * in-place replacement act on it.
     */
    private List<DiaryInfo> mData;
    /**
     * Supplies the empty-state code, the container height used to centre the placeholder, and the
     * retry refresh.
     */
    private DiaryPresenter mPresenter;

    private static final int NORMAL_DATA = R.layout.goal_item_diary;
    /**
     * Row count reported when there is no data, leaving room for exactly one placeholder row.
     */
    private static final int EMPTY_ITEM_COUNT = 1;


    public DiaryAdapter(Context context, List<DiaryInfo> data, int layoutId, DiaryPresenter presenter) {
        super(context, data, layoutId);
        this.mContext = context;
        this.mData = data;
        this.mPresenter = presenter;
    }

    public DiaryAdapter(Context context, List<DiaryInfo> data, DiaryPresenter presenter) {
        super(context, data);
        this.mContext = context;
        this.mData = data;
        this.mPresenter = presenter;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list are treated alike: both give 1 row. A list of 4 diaries
        // gives the base count.
        if (mData == null || mData.size() == 0) {
            return EMPTY_ITEM_COUNT;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return EMPTY_DATA;
        }
        return NORMAL_DATA;
    }

    @Override
    public void onBindViewHolder(@NonNull GoalViewHolder holder, int position) {
        // The placeholder row never reaches the base binding, which would otherwise try to bind a
        // diary at position 0 of an empty list.
        if (!isShowEmptyView(holder)) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Returns false as soon as there is data. Otherwise it configures the placeholder and returns
     * true in every state. For states other than the two handled cases it returns before the
     * centring listener is added, so only the empty text is set.
     */
    private boolean isShowEmptyView(@NonNull GoalViewHolder holder) {
        if (mData != null && mData.size() != 0) {
            return false;
        }
        final EmptyView emptyView = (EmptyView) holder.getView(R.id.empty_view);
        emptyView.builder().setEmptyText(mContext.getString(R.string.str_empty_content));
        switch (mPresenter.getEmptyState()) {
            // 无数据
            case 3:
                emptyView.empty().show();
                break;
            // 加载出错，点击重试
            case 4:
                // Tapping the error view asks the presenter to reload through autoRefresh.
                emptyView.error().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.autoRefresh();
                    }
                }).show();
                break;
            default:
                return true;
        }
        // The centring needs the placeholder's measured height, which is known only after layout,
        // so the work is deferred to a global-layout callback.
        emptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the margin is applied once per binding. Devices
                // below JELLY_BEAN only have the older removeGlobalOnLayoutListener.
                if (emptyView.getViewTreeObserver().isAlive()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        emptyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        emptyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
                //emptyView marginTop取与父布局高度差的一半
                int marginTop = (mPresenter.getEmptyHeight() - emptyView.getHeight()) / 2 - 40;
                // With a container height of 1000 and a view height of 200, marginTop = (1000 -
                // 200) / 2 - 40 = 360. A view taller than the container yields a negative top
                // margin.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                // Only the top margin is replaced; the side and bottom margins are kept.
                layoutParams.setMargins(layoutParams.leftMargin, marginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                emptyView.setLayoutParams(layoutParams);
            }
        });
        return true;
    }

    @Override
    public void convert(GoalViewHolder holder, DiaryInfo item, int position) {
        if (item != null) {
            // Stays false when mData is null, so no row gets the extra bottom spacing in that
            // case.
            boolean isLastItem = mData != null && position == mData.size() - 1;

            //设置最后一个item的margin_bottom
            RecyclerView.LayoutParams itemLa = (RecyclerView.LayoutParams) ((LinearLayout) holder.getView(R.id.llRoot)).getLayoutParams();
            // Rows other than the last are reset to a 0 bottom margin explicitly, because a
            // recycled holder may still carry the 5dp margin from an earlier last-row binding.
            itemLa.setMargins(itemLa.leftMargin, itemLa.topMargin, itemLa.rightMargin, isLastItem ? UIUitls.dp2px(mContext, 5) : 0);

            String imgUrl = UrlUtils.ossUrlWraper(mContext, item.getHeadImg(), 64, 64);
            RoundedImageView ivAvatar = (RoundedImageView) holder.getView(R.id.ivAvatar);
            GlideUtil imgUtil = new GlideUtil();
            imgUtil.showRoundedImage(mContext, imgUrl, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivAvatar);
            holder.setText(R.id.tvName, item.getNick());
            holder.setText(R.id.tvTime, TimeUtils.getMsgFormatTime(item.getCreateTime()));
            holder.setText(R.id.tvJinDu, String.format(mContext.getString(R.string.jindu), item.getSignCount()));
            holder.setText(R.id.tvContent, item.getContent());
            ExpandableTextView expandTv = (ExpandableTextView) holder.getView(R.id.tvContent);
            expandTv.setContent(item.getContent());
            // Empty or null content hides the text view completely instead of leaving a blank
            // line.
            holder.setViewVisibility(R.id.tvContent, !TextUtils.isEmpty(item.getContent()) ? View.VISIBLE : View.GONE);

            NineGridView ngvGallery = (NineGridView) holder.getView(R.id.nineGrid);
            imgUtil = new GlideUtil();
            imgUtil.showNineGridImage(R.mipmap.cover_default_img, R.mipmap.cover_default_img, 102, 102);
            //图片信息adapter
            NineGridViewClickAdapter imageInfoAdapter = null;
            // imageInfoAdapter stays null when there are no images, and setListener then skips
            // wiring image clicks.
            List<DiaryImgInfo> imgList = item.getImgList();
            if (imgList != null && imgList.size() > 0) {
                Map<String, List<ImageInfo>> resultMap = convertImages(imgList);
                //用于ninegridview展示的图片信息，可能是全部或前3个
                List<ImageInfo> imageInfos = resultMap.get("show_images");
                imageInfoAdapter = new NineGridViewClickAdapter(mContext, imageInfos);
                //用于点击预览后显示的图片信息
                List<ImageInfo> realImageInfos = resultMap.get("real_images");
                // The grid receives at most the first three images, while the preview click gets
                // the full list.
                imageInfoAdapter.setRealImageInfo(realImageInfos);
                ngvGallery.setAdapter(imageInfoAdapter);
                ngvGallery.setVisibility(View.VISIBLE);
            } else {
                // Without images the grid is hidden. Any adapter from a previous binding of this
                // holder stays attached but is not shown.
                ngvGallery.setVisibility(View.GONE);
            }

            holder.setText(R.id.tvComment, String.format(mContext.getString(R.string.str_comment_format), FormatUtil.countFormat4W(item.getCommentNum())));
            holder.setText(R.id.tvLike, String.format(mContext.getString(R.string.str_like_format), FormatUtil.countFormat4W(item.getLikeNum())));
            // Runs last so the click handlers capture this binding's item and image adapter.
            setListener(holder, item, position, imageInfoAdapter);
        }
    }

    /**
     * 转换成ImageInfo数据列表
     *
     * @param imgList 图片列表
     * @return 图片实体信息
     */
    private Map<String, List<ImageInfo>> convertImages(List<DiaryImgInfo> imgList) {
        // With 5 images, indices 0 to 2 go to the show list and all 5 go to the real list. The
        // same ImageInfo objects are shared by both lists.
        int maxImageNumShow = 3;
        List<ImageInfo> showImageInfoList = new ArrayList<>();
        List<ImageInfo> realImageInfoList = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            DiaryImgInfo imgObject = imgList.get(i);
            ImageInfo resultInfo = new ImageInfo();
            // The same URL serves as both the large image and the thumbnail.
            resultInfo.setBigImageUrl(imgObject.getImgUrl());
            resultInfo.setThumbnailUrl(imgObject.getImgUrl());
            // The size is set only for a non-empty, digits-only string. Otherwise the ImageInfo
            // keeps its default width, and the height is handled the same way.
            if (!TextUtils.isEmpty(imgObject.getImgWidth()) && TextUtils.isDigitsOnly(imgObject.getImgWidth())) {
                resultInfo.setImageViewWidth(Integer.valueOf(imgObject.getImgWidth()));
            }
            if (!TextUtils.isEmpty(imgObject.getImgHeight()) && TextUtils.isDigitsOnly(imgObject.getImgHeight())) {
                resultInfo.setImageViewHeight(Integer.valueOf(imgObject.getImgHeight()));
            }

            if (i < maxImageNumShow) {
                showImageInfoList.add(resultInfo);
            }
            realImageInfoList.add(resultInfo);
        }
        Map<String, List<ImageInfo>> resultMap = new HashMap<>();
        // These keys must match the lookups in convert, where a mismatch would give null lists.
        resultMap.put("show_images", showImageInfoList);
        resultMap.put("real_images", realImageInfoList);
        return resultMap;
    }

    private void setListener(GoalViewHolder holder, DiaryInfo item, int position, NineGridViewClickAdapter imageInfoAdapter) {
        // Both the avatar and the name open the profile page with the user id as a string extra.
        // The tap does nothing unless the context is a BasePresenterActivity.
        holder.getView(R.id.ivAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                    intent.putExtra("id", String.valueOf(item.getUserId()));
                    if (mContext instanceof BasePresenterActivity) {
                        ((BasePresenterActivity) mContext).jumpToActivity(intent);
                    }
                }
            }
        });

        holder.getView(R.id.tvName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                    intent.putExtra("id", String.valueOf(item.getUserId()));
                    if (mContext instanceof BasePresenterActivity) {
                        ((BasePresenterActivity) mContext).jumpToActivity(intent);
                    }
                }
            }
        });

        ExpandableTextView expandTv = (ExpandableTextView) holder.getView(R.id.tvContent);
        // Any status other than STATUS_CONTRACT opens the detail page with -1, meaning no comment
        // is scrolled to.
        expandTv.setExpandOrContractClickListener(statusType -> {
            if (!statusType.equals(StatusType.STATUS_CONTRACT)) {
                gotoDiaryDetail(item, -1);
            }
        }, false);

        // Navigation happens first. The analytics event is sent only inside GoalDetailActivity,
        // and a null item sends empty id strings.
        holder.getView(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到日记详情页，并且定位到首条评论
                gotoDiaryDetail(item, 0);

                if(mContext instanceof GoalDetailActivity){
                    Map<String, String> hashMap=new HashMap<String,String>();
                    hashMap.put("id",item!=null?String.valueOf(item.getObjectiveId()):"");
                    hashMap.put("diary_id",item!=null?item.getDiaryId():"");
                    ThaAnalytics.onControlEvent(((GoalDetailActivity)mContext).getAnalyticsPageName(),"comment",hashMap);
                }
            }
        });

        if (imageInfoAdapter != null) {
            imageInfoAdapter.setImageClickListener(new NineGridViewClickAdapter.ImageClickListener() {
                @Override
                public void onImageClick(Bundle bundle) {
                    if (bundle != null) {
                        // The preview reads its image list and start index from the bundle under
                        // these keys, rather than from this binding's lists.
                        List<ImageInfo> realImageInfos = (List<ImageInfo>) bundle.getSerializable("real_image_info");
                        //起始图片位置
                        int startPosition = bundle.getInt("current_item");
                        if (realImageInfos != null && realImageInfos.size() > 0) {
                            //构建大图预览所需图片地址列表
                            String[] bigImageUrlArray = new String[realImageInfos.size()];
                            for (int i = 0; i < realImageInfos.size(); i++) {
                                bigImageUrlArray[i] = realImageInfos.get(i).getBigImageUrl();
                            }
                            PreviewInfo previewInfo = new PreviewInfo(startPosition, bigImageUrlArray);
                            // The preview is started with the application context.
                            PreviewShowHelper.show(mContext.getApplicationContext(), previewInfo);
                        }
                    }
                }
            });
        }
    }


    /**
     * 跳转到日记详情页面
     *
     * @param item 日记信息
     * @param toLocationCommentIndex 定位到的评论位置，-1表示不定位
     */
    public void gotoDiaryDetail(DiaryInfo item, int toLocationCommentIndex) {
        // Needs mContext to be a BasePresenterActivity. Unlike the profile taps, the cast below is
        // made without an instanceof check.
        Intent intent = new Intent(mContext, DiaryDetailActivity.class);
        intent.putExtra("diary_info", item);
        // -1 means no comment positioning; 0 targets the first comment.
        intent.putExtra("to_comment_position", toLocationCommentIndex);
        intent.putExtra("from_goal_detail", true);//表示是从任务详情页过来的
        ((BasePresenterActivity) mContext).jumpToActivity(intent);
    }

    /**
     * 更新列表中item的状态
     *
     * @param item diary信息
     */
    public void updateDiary(DiaryInfo item) {
        // Matches by diary id, so item.getDiaryId() must be non-null. Only the first match is
        // replaced before a full refresh, and an id with no match leaves the list untouched.
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (item.getDiaryId().equals(mData.get(i).getDiaryId())) {
                    mData.set(i, item);//更新日记信息
                    notifyDataSetChangedWrapper();
                    break;
                }
            }
        }
    }


}
