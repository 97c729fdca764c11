/*
 * Supplies cells for a list of recommended goals, each showing a rounded cover image and a title.
 * Tapping a cell opens GoalDetailActivity for that goal and logs an analytics event. getView
 * reuses recycled cells through a holder stored as the view tag. setData swaps in a new list and
 * triggers a redraw, and setMaxNum caps how many entries are shown.
 */
package com.melsania.mofun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.entity.home.RecommendObjectiveDTO;
import com.melsania.mofun.utils.glide.GlideRoundTransform;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendTargetAdapter extends BaseAdapter {
    private Context mContext;
    private List<RecommendObjectiveDTO> mEntries;
    private int maxNum=Integer.MAX_VALUE;

    public RecommendTargetAdapter(Context context, List<RecommendObjectiveDTO> entries) {
        mContext = context;
        mEntries = entries;
    }

    @Override
    public int getCount() {
        // Shows at most maxNum entries, and the default Integer.MAX_VALUE leaves the list
        // uncapped, e.g. 8 entries with maxNum 6 give 6 cells.
        return mEntries.size() > maxNum ? maxNum : mEntries.size();
    }

    public void setMaxNum(int maxNum){
        this.maxNum=maxNum;
    }

    @Override
    public RecommendObjectiveDTO getItem(int i) {
        return mEntries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids move with the data after setData.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendBitViewHolder vh;
        // A new cell is inflated and its views are cached in a holder set as its tag. A recycled
        // cell reads that holder back, so view lookups happen only once per inflation.
        if (convertView == null) {
            vh = new RecommendBitViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_recommend_target_item, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.recommecd_item_img);
            vh.text = (TextView) convertView.findViewById(R.id.recommecd_item_text);
            vh.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            convertView.setTag(vh);
        } else {
            vh = (RecommendBitViewHolder) convertView.getTag();
        }
        String url = mEntries.get(position).mainPicUrl;
        // The cover uses a GlideRoundTransform of 8, and shows the default cover both while
        // loading and when loading fails.
        Glide.with(mContext).load(url).transform(new GlideRoundTransform(mContext, 8)).error(R.mipmap.cover_default_img).placeholder(R.mipmap.cover_default_img).into(vh.imageView);
        String title = mEntries.get(position).eventName;
        vh.text.setText(title);
        // The listener is replaced on every call, so a recycled cell opens the goal at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, GoalDetailActivity.class);
                intent.putExtra("id", mEntries.get(position).eventId);
                mContext.startActivity(intent);

                Map<String, String> paras = new HashMap<>();
                // The analytics index is 1-based, e.g. position 0 is logged as "1".
                paras.put("index", (position + 1) + "");
                paras.put("id", mEntries.get(position).eventId + "");
                ThaAnalytics.onControlEvent("index_recommend", "hot_diary", paras);
            }
        });
        return convertView;

    }

    class RecommendBitViewHolder {
        ImageView imageView;
        TextView text;
    }

    /**
     * Keeps the caller's list reference as given and notifies the view to rebuild its cells.
     */
    public void setData(List<RecommendObjectiveDTO> entries) {
        this.mEntries = entries;
        notifyDataSetChanged();
    }
}
