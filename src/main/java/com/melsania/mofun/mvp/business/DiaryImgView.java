/*
 * Shows a diary entry's images in a nine-cell grid and opens a large preview when one is tapped.
 * createView inflates the layout, finds the grid, builds the click adapter and attaches the tap
 * listener. setData must come after createView because it writes into that adapter and grid.
 * setData turns each DiaryImgInfo into an ImageInfo, hands the list to the adapter and sets the
 * adapter on the grid. A tap arrives as a Bundle. Its images are reduced to their big-image URLs
 * and passed with the tapped index to PreviewShowHelper.
 */
package com.melsania.mofun.mvp.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.imagepreview.PreviewShowHelper;
import com.melsania.mofun.container.birdge.imagepreview.data.PreviewInfo;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.ninegrid.ImageInfo;
import com.melsania.mofun.view.ninegrid.NineGridView;
import com.melsania.mofun.view.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiaryImgView implements IDiaryContentView{
    private Context context;
    private NineGridViewClickAdapter nineGridViewClickAdapter;
    private NineGridView nineGrid;
    /**
     * Grid items built by setData. The field is null until the first setData call; after that it
     * holds an empty list rather than null when the diary has no images.
     */
    private List<ImageInfo> images;

    public DiaryImgView(Context context) {
        this.context = context;
    }

    @Override
    public View createView() {
        View contentView = View.inflate(context, R.layout.diary_detail_content_img, null);
        initView(contentView);
        initListener();
        return contentView;
    }

    /**
     * The adapter is built with images as they stand, which is null if setData has not run yet.
     * setData later replaces the adapter's list through setImageInfoList.
     */
    private void initView(View contentView) {
        //get view
        nineGrid = (NineGridView) contentView.findViewById(R.id.nineGrid);

        //set data
        nineGridViewClickAdapter = new NineGridViewClickAdapter(context, images);
    }

    private void initListener() {
        nineGridViewClickAdapter.setImageClickListener(new NineGridViewClickAdapter.ImageClickListener() {
            @Override
            public void onImageClick(Bundle clickBundle) {
                if (clickBundle != null) {
                    // The adapter supplies the tapped grid's list under "image_info" and the
                    // tapped position under "current_item". A missing or empty list opens nothing.
                    List<ImageInfo> imageInfos = (List<ImageInfo>)clickBundle.getSerializable("image_info");
                    int item = clickBundle.getInt("current_item");
                    if (imageInfos != null && imageInfos.size() > 0) {
                        String[] urls = new String[imageInfos.size()];
                        for (int i = 0; i < imageInfos.size(); i++) {
                            urls[i] = imageInfos.get(i).getBigImageUrl();
                        }
                        PreviewInfo previewInfo = new PreviewInfo(item, urls);
                        PreviewShowHelper.show(context.getApplicationContext(), previewInfo);
                    }
                }
            }
        });
    }

    @Override
    public void setData(DiaryInfo diaryInfo) {
        //set data
        List<DiaryImgInfo>  diaryImgInfos = diaryInfo.getImgList();
        if (diaryImgInfos != null && diaryImgInfos.size() > 0) {
            images = new ArrayList<>(diaryImgInfos.size());
            for (DiaryImgInfo diaryImgInfo : diaryImgInfos) {
                ImageInfo img = new ImageInfo();
                img.setBigImageUrl(diaryImgInfo.getImgUrl());
                img.setThumbnailUrl(diaryImgInfo.getImgUrl());

                // Sizes arrive as strings, and only non-empty, all-digit values are parsed. For
                // example, "640" sets 640, while "12.5" or an empty string leaves that ImageInfo
                // size unset.
                if (!TextUtils.isEmpty(diaryImgInfo.getImgWidth()) && TextUtils.isDigitsOnly(diaryImgInfo.getImgWidth())) {
                    img.setImageViewWidth(Integer.valueOf(diaryImgInfo.getImgWidth()));
                }
                if (!TextUtils.isEmpty(diaryImgInfo.getImgHeight()) && TextUtils.isDigitsOnly(diaryImgInfo.getImgHeight())) {
                    img.setImageViewHeight(Integer.valueOf(diaryImgInfo.getImgHeight()));
                }
                images.add(img);
            }
        } else {
            images = new ArrayList<>();
        }
        // The cell size is 102 when there are several images and doubles to 204 when there is
        // exactly one; it is square in both cases. It is passed with the default cover as both
        // placeholder and error image.
        if (images != null && images.size() > 0) {
            int width = 102;
            if (images.size() == 1) {
                width = 204;
            }
            int height = width;
            GlideUtil glideUtil = new GlideUtil();
            glideUtil.showNineGridImage(R.mipmap.cover_default_img, R.mipmap.cover_default_img, width, height);
        }
        nineGridViewClickAdapter.setImageInfoList(images);
        nineGrid.setAdapter(nineGridViewClickAdapter);
    }
}
