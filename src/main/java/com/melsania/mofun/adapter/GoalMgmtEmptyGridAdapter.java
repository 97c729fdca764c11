/*
 * Supplies the cells of a grid of recommended objectives, each showing an image loaded from the
 * item's mainPicUrl and the item's eventName. getView inflates a cell only when no recycled view
 * is passed in. It keeps the found views in a holder stored as the view's tag, and rebinds both
 * views for every position.
 */
package com.melsania.mofun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.home.RecommendObjectiveDTO;
import com.melsania.mofun.utils.glide.GlideRoundTransform;
import com.melsania.thanos.utils.UrlUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class GoalMgmtEmptyGridAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<RecommendObjectiveDTO> data;

    public GoalMgmtEmptyGridAdapter(Activity activity, List<RecommendObjectiveDTO> data) {
        this.mActivity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendObjectiveDTO item = data.get(position);
        GoalMgmtEmptyVH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.goalmanagement_empty_item, null);
            holder = new GoalMgmtEmptyVH();
            holder.othergoalImg = convertView.findViewById(R.id.othergoal_img);
            holder.othergoalName = convertView.findViewById(R.id.othergoal_name);
            convertView.setTag(holder);
        } else {
            holder = (GoalMgmtEmptyVH) convertView.getTag();
        }

        // The picture URL goes through UrlUtils.ossUrlWraper with 306 and 184 before Glide loads
        // it. Glide shows ic_default_rectangle if loading fails and applies GlideRoundTransform
        // with 8.
        String url = UrlUtils.ossUrlWraper(mActivity, item.mainPicUrl, 306, 184);
        Glide.with(mActivity)
                .load(url)
                .error(R.mipmap.ic_default_rectangle)
                .transform(new GlideRoundTransform(mActivity, 8))
                .into(holder.othergoalImg);
        holder.othergoalName.setText(item.eventName);

        return convertView;
    }

    class GoalMgmtEmptyVH {
        ImageView othergoalImg;
        TextView othergoalName;
    }
}
