/*
 * Binds each FlowTagPojo in the list to an inflated tag item view with text, optional image,
 * background and left text icon, for FlowTagLayout to add as children. For text, text color and
 * text size, an empty or zero value means "not set" and the view keeps its current value. For the
 * image, background and left icon, zero clears whatever was shown before. getView reuses a
 * ViewHolder kept in the view tag whenever a convertView is supplied.
 */
package com.melsania.mofun.view.tagview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.thanos.utils.UIUitls;

import java.util.List;

public class FlowTagAdapter extends BaseAdapter {
    private Context mContext;
    private List<FlowTagPojo> mList;

    public FlowTagAdapter(Context context, List<FlowTagPojo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list throws here and in getItem.
        return mList.size();
    }

    @Override
    public FlowTagPojo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout_ attributes, so the parent
            // gives the view its default (wrap_content) params when it is added.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_tag_item_layout, null);
            holder = new ViewHolder();
            holder.tagViewTxt = (TextView) view.findViewById(R.id.tabview_txt);
            holder.tagViewImg = (ImageView) view.findViewById(R.id.tabview_img);
            holder.rootView = (LinearLayout) view.findViewById(R.id.tabview_tag_root);
            // The holder rides in the view tag so that a recycled convertView skips the three
            // findViewById lookups on later binds.
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FlowTagPojo pojo = getItem(position);
        // Text, color and size are applied only when set, so an empty text or a zero color or size
        // leaves the view's current value.
        if (!TextUtils.isEmpty(pojo.getText())) {
            holder.tagViewTxt.setText(pojo.getText());
        }

        if (pojo.getTextColor() != 0) {
            holder.tagViewTxt.setTextColor(pojo.getTextColor());
        }
        if (pojo.getTextSize() != 0) {
            holder.tagViewTxt.setTextSize(pojo.getTextSize());
        }
        // The image is applied as the ImageView background, not its source; zero hides the view so
        // it takes no space in the row.
        if (pojo.getImgResource() == 0) {
            holder.tagViewImg.setImageDrawable(null);
            holder.tagViewImg.setVisibility(View.GONE);
        } else {
            holder.tagViewImg.setVisibility(View.VISIBLE);
            holder.tagViewImg.setBackgroundResource(pojo.getImgResource());
        }

        if (pojo.getRootResource() != 0) {
            holder.rootView.setBackgroundResource(pojo.getRootResource());
        } else {
            holder.rootView.setBackgroundDrawable(null);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first,
        // to 10dp by 12dp; without them the icon would have zero size.
        if (pojo.getTextLeftDrawable() != 0) {
            Drawable drawable = mContext.getResources().getDrawable(pojo.getTextLeftDrawable());
            drawable.setBounds(0, 0, UIUitls.dp2px(mContext, 10), UIUitls.dp2px(mContext, 12));
            holder.tagViewTxt.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.tagViewTxt.setCompoundDrawables(null, null, null, null);
        }


        // Always applied: a zero style gives the default normal typeface, so a style left from an
        // earlier bind is reset.
        holder.tagViewTxt.setTypeface(Typeface.defaultFromStyle(pojo.getTextStyle()));
        return convertView;

    }

    /**
     * Caches the three child views of one tag item so binding does not search the hierarchy again.
     */
    static class ViewHolder {
        TextView tagViewTxt;
        ImageView tagViewImg;
        LinearLayout rootView;
    }


    public List<FlowTagPojo> getmList() {
        return mList;
    }

    /**
     * Swapping the list does not notify observers; FlowTagLayout rebuilds only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setmList(List<FlowTagPojo> mList) {
        this.mList = mList;
    }
}
