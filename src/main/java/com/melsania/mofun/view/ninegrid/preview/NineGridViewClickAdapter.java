package com.melsania.mofun.view.ninegrid.preview;

import android.content.Context;
import android.os.Bundle;

import com.melsania.mofun.view.ninegrid.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a NineGridView shows, and what a tap on one reports: a Bundle with the shown list
 * ("image_info"), the full list for the preview ("real_image_info"; the shown list unless
 * setRealImageInfo gave another) and the tapped index ("current_item").
 */
public class NineGridViewClickAdapter {

    private List<ImageInfo> imageInfoList;
    private List<ImageInfo> realImageInfo;
    private ImageClickListener imageClickListener;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfoList == null ? new ArrayList<>() : imageInfoList;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public void setRealImageInfo(List<ImageInfo> realImageInfo) {
        this.realImageInfo = realImageInfo;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /** Called by the grid with the index of the tapped picture. */
    public void onImageItemClick(int index) {
        if (imageClickListener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_info", new ArrayList<>(getImageInfo()));
        bundle.putSerializable("real_image_info", new ArrayList<>(realImageInfo != null ? realImageInfo : getImageInfo()));
        bundle.putInt("current_item", index);
        imageClickListener.onImageClick(bundle);
    }

    public interface ImageClickListener {
        void onImageClick(Bundle bundle);
    }
}
