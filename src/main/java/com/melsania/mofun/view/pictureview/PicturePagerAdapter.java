/*
 * Turns a list of CoverEntity images into ViewPager pages. Each page is inflated from
 * picture_view_pager_item and its ImageView is center-cropped and filled by Glide. An optional
 * PageClikListener receives the page view and position when a page is clicked. getItemPosition is
 * not overridden, so the PagerAdapter default keeps existing pages after notifyDataSetChanged and
 * only the count is refreshed.
 */
package com.melsania.mofun.view.pictureview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.CoverEntity;
import com.bumptech.glide.Glide;

import java.util.List;

public class PicturePagerAdapter extends PagerAdapter {

    private List<CoverEntity> mImageUrls;
    private Context context;
    private PageClikListener listener;

    public PicturePagerAdapter(Context context, List<CoverEntity> mImageUrls) {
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
        // Inflating with a null parent means the container's addView applies default layout params
        // instead of the item's own root attributes.
        View inflate = LayoutInflater.from(context).inflate(R.layout.picture_view_pager_item, null);
        ImageView imageView = inflate.findViewById(R.id.picture_anyimageview);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // imgUrl goes to Glide as-is, whether it is a URL or a path.
        Glide.with(context).load(mImageUrls.get(position).imgUrl).into(imageView);
        container.addView(inflate);
        // The listener is read when the page is created, so pages built before setPageListener get
        // no click handler.
        if (listener != null) {
            inflate.setOnClickListener(v -> listener.itemClick(inflate, position));
        }
        return inflate;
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

    public void setPageListener(PageClikListener listener){
        this.listener = listener;
    }

    public interface PageClikListener {
        void itemClick(View view,int position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }
}
