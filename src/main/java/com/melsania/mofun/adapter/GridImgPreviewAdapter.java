/*
 * Shows cover images in a grid through a BaseAdapter, with the number of cells capped by maxNum.
 * getView reuses convert views through a tagged holder and loads each image from a 204x204 sized
 * URL with Glide, showing a default cover while loading or on failure. A tap opens an image
 * preview at that index over the whole entry list, then notifies an optional listener. setData
 * swaps the list and refreshes the grid.
 */
package com.melsania.mofun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.imagepreview.PreviewShowHelper;
import com.melsania.mofun.container.birdge.imagepreview.data.PreviewInfo;
import com.melsania.mofun.entity.CoverEntity;
import com.melsania.thanos.utils.UrlUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class GridImgPreviewAdapter extends BaseAdapter {
    private Context mContext;

    private List<CoverEntity> mEntries;
    /**
     * Unlimited until setMaxNum is called; setMaxNum does not call notifyDataSetChanged, so a new
     * cap shows only on the next refresh.
     */
    private int maxNum = Integer.MAX_VALUE;
    private GridImgPreviewAdapter.OnImgClickEvent clickEvent;

    public GridImgPreviewAdapter(Context context, List<CoverEntity> partyRecommendBeans) {
        this.mContext = context;
        this.mEntries = partyRecommendBeans;
    }

    @Override
    public int getCount() {
        // The smaller of the list size and the cap; 9 covers with maxNum 3 give 3 cells.
        return mEntries.size() > maxNum ? maxNum : mEntries.size();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    public CoverEntity getItem(int i) {
        return mEntries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View v;
        RecommendBitViewHolder holder =null;
        // A new cell is inflated and its holder stored in the tag, so reused cells skip
        // findViewById.
        if (view == null) {
            holder =new RecommendBitViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.gridview_recommend_item,null);
            holder.imageView = v.findViewById(R.id.recommecd_item_img);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setTag(holder);
        }else{
            v = view;
            holder = (RecommendBitViewHolder) view.getTag();
        }

        String coverImg = mEntries.get(i).imgUrl;
        Glide.with(mContext).load(UrlUtils.ossUrlWraper(mContext,coverImg,204,204))
                .error(R.mipmap.cover_default_img).placeholder(R.mipmap.cover_default_img).into(holder.imageView);
        // The lambda needs an effectively final local, and holder is reassigned above, so it is
        // copied here.
        RecommendBitViewHolder clickHolder = holder;
        holder.imageView.setOnClickListener(v1 -> {
            // The preview receives the full list and the tapped position, not the capped count.
            PreviewInfo previewInfo = new PreviewInfo(i,mEntries) ;
            PreviewShowHelper.show(clickHolder.imageView.getContext(),previewInfo);
            if (GridImgPreviewAdapter.this.clickEvent !=null){
                GridImgPreviewAdapter.this.clickEvent.onclick();
            }
        });
        return v;
    }

    public void setData(List<CoverEntity> partyRecommendBeans) {
        this.mEntries = partyRecommendBeans;
        notifyDataSetChanged();
    }

    public void setImgClickEvent(OnImgClickEvent clickEvent){
        this.clickEvent = clickEvent;
    }

    public interface  OnImgClickEvent{
        void onclick();
    }

    /**
     * Viewholder艺术进行优化
     */
    class  RecommendBitViewHolder{
        ImageView imageView;
    }
}
